/*
 * Sends the player's answer to the villain confirmation back to the server as one boolean and
 * forwards it to VectorChoice.confirm.
 */
package com.ixsanix.network;

import com.ixsanix.world.VectorChoice;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → server: accepted or refused. */
public record C2SVectorChoice(boolean accept) {
    public static void encode(C2SVectorChoice msg, FriendlyByteBuf buf) { buf.writeBoolean(msg.accept); }

    public static C2SVectorChoice decode(FriendlyByteBuf buf) { return new C2SVectorChoice(buf.readBoolean()); }

    public static void handle(C2SVectorChoice msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        // Senderless packets are skipped; the handler runs on the main thread per ModNetwork's
        // registration.
        if (player != null) VectorChoice.confirm(player, msg.accept);
        ctx.get().setPacketHandled(true);
    }
}
