/*
 * Two network messages, each with static encode, decode and handle methods. Action carries an
 * action number and a name of at most 16 to LunarQuests.action for the sending player. State
 * carries a CompoundTag to LunarJournal.receive on the client. Both handlers mark the packet
 * handled in every case.
 */
package com.ixsanix.lunar;

import com.ixsanix.client.LunarJournal;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class LunarPackets {

    public record Action(int action, String name) {
        public Action(int action) {
            this(action, "");
        }

        public static void encode(Action msg, FriendlyByteBuf buf) {
            buf.m_130130_(msg.action);
            // This 16 must stay equal to the limit read in decode.
            buf.m_130072_(msg.name, 16);
        }

        public static Action decode(FriendlyByteBuf buf) {
            return new Action(buf.m_130242_(), buf.m_130136_(16));
        }

        public static void handle(Action msg, Supplier<NetworkEvent.Context> ctx) {
            ServerPlayer player = ctx.get().getSender();
            if (player != null) {
                LunarQuests.action(player, msg.action, msg.name);
            }
            ctx.get().setPacketHandled(true);
        }
    }

    public record State(CompoundTag tag) {
        public static void encode(State msg, FriendlyByteBuf buf) {
            buf.m_130079_(msg.tag);
        }

        public static State decode(FriendlyByteBuf buf) {
            CompoundTag tag = buf.m_130260_();
            // A null tag read from the buffer becomes an empty CompoundTag, so the handler never
            // sees null.
            return new State(tag == null ? new CompoundTag() : tag);
        }

        public static void handle(State msg, Supplier<NetworkEvent.Context> ctx) {
            // The lambda runs only on the client dist, so elsewhere a State is just marked
            // handled.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> Client.accept(msg.tag));
            ctx.get().setPacketHandled(true);
        }
    }

    // Keeps client-only classes out of the common code path.
    private static final class Client {
        static void accept(CompoundTag tag) {
            LunarJournal.receive(tag);
        }
    }
}
