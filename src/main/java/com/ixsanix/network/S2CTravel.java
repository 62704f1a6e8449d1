package com.ixsanix.network;

import com.ixsanix.client.ClientFx;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: the player is about to cross into another dimension; play the travel effect. */
public record S2CTravel() {
    /**
     * Carries no payload; SpaceTravel.go sends it only for cross-dimension moves, just before the
     * player changes dimension.
     */
    public static void encode(S2CTravel msg, FriendlyByteBuf buf) {}

    public static S2CTravel decode(FriendlyByteBuf buf) { return new S2CTravel(); }

    public static void handle(S2CTravel msg, Supplier<NetworkEvent.Context> ctx) {
        // Already on the main thread through consumerMainThread.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> Client.travel());
        ctx.get().setPacketHandled(true);
    }

    private static final class Client {
        /**
         * A camera shake; it decays over about 30 ticks, so it carries through the level change.
         * The flash on arrival comes from HeroHud, which sees the new dimension.
         */
        static void travel() {
            ClientFx.shake(0.6f);
        }
    }
}
