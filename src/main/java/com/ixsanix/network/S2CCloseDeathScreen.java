package com.ixsanix.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: the player was brought back by a world rewind; close the death screen. */
public record S2CCloseDeathScreen() {
    /**
     * Carries no payload; WorldRewind sends it after respawning and placing the revived player.
     */
    public static void encode(S2CCloseDeathScreen msg, FriendlyByteBuf buf) {}

    public static S2CCloseDeathScreen decode(FriendlyByteBuf buf) { return new S2CCloseDeathScreen(); }

    public static void handle(S2CCloseDeathScreen msg, Supplier<NetworkEvent.Context> ctx) {
        // Already on the main thread through consumerMainThread, so the screen is closed directly.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> Client.close());
        ctx.get().setPacketHandled(true);
    }

    private static final class Client {
        static void close() {
            Minecraft mc = Minecraft.m_91087_();
            // Only the death screen is closed; any other open screen stays.
            if (mc.f_91080_ instanceof DeathScreen) mc.m_91152_(null);
        }
    }
}
