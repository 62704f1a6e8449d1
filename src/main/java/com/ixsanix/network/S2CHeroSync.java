package com.ixsanix.network;

import com.ixsanix.data.HeroData;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: a player's hero-data tag, delivered to the player and anyone tracking them. */
public record S2CHeroSync(int entityId, CompoundTag tag) {
    public static void encode(S2CHeroSync msg, FriendlyByteBuf buf) {
        // Decode must read the id and the tag back in this same order.
        buf.m_130130_(msg.entityId);
        buf.m_130079_(msg.tag);
    }

    public static S2CHeroSync decode(FriendlyByteBuf buf) {
        return new S2CHeroSync(buf.m_130242_(), buf.m_130260_());
    }

    public static void handle(S2CHeroSync msg, Supplier<NetworkEvent.Context> ctx) {
        // Runs on the main thread, so client state can be touched directly. The nested class keeps
        // its client-only references out of server-side loading.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> Client.apply(msg));
        ctx.get().setPacketHandled(true);
    }

    private static final class Client {
        static void apply(S2CHeroSync msg) {
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            // A packet that arrives with no level or a null tag is dropped.
            if (level == null || msg.tag == null) return;
            // Load into the existing data, then refresh the player's dimensions
            // when the suit state changed.
            if (level.m_6815_(msg.entityId) instanceof Player p) {
                HeroData d = HeroData.get(p);
                if (d != null) {
                    boolean wasSuit = d.suit();
                    // wasSuit must be read before load overwrites it.
                    d.load(msg.tag);
                    // a villain-locked suit also refreshes until the player is 4 blocks tall
                    if (wasSuit != d.suit()
                            || (d.villainLocked && d.suit() && p.m_20206_() != 4.0f)) {
                        // The height is compared exactly with 4.0f, so the refresh repeats on
                        // every sync until it matches.
                        p.m_6210_();
                    }
                }
            }
        }
    }
}
