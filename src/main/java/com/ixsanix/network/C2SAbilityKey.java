/*
 * Carries an ability key event from client to server and hands it to HeroActions.abilityKey for
 * the sending player.
 */
package com.ixsanix.network;

import com.ixsanix.event.HeroActions;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → server: ability key press/release. */
public record C2SAbilityKey(int slot, boolean pressed, boolean modifier) {
    public static void encode(C2SAbilityKey msg, FriendlyByteBuf buf) {
        // Only the low 8 bits travel and readByte sign-extends, so slots outside -128..127 change;
        // 200 arrives as -56.
        buf.writeByte(msg.slot);
        buf.writeBoolean(msg.pressed);
        buf.writeBoolean(msg.modifier);
    }

    public static C2SAbilityKey decode(FriendlyByteBuf buf) {
        return new C2SAbilityKey(buf.readByte(), buf.readBoolean(), buf.readBoolean());
    }

    public static void handle(C2SAbilityKey msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        // A null sender leaves no player to act for; the packet is still marked handled.
        if (player != null) {
            HeroActions.abilityKey(player, msg.slot, msg.pressed, msg.modifier);
        }
        ctx.get().setPacketHandled(true);
    }
}
