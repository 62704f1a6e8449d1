/*
 * Relays a typed flight or effect event with one float to HeroActions.flightEvent; the type codes
 * are the constants below.
 */
package com.ixsanix.network;

import com.ixsanix.event.HeroActions;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → server flight/fx event with a type and a float value. */
public record C2SFlight(int type, float value) {
    /**
     * Codes are sent with writeByte, so any new code must stay within -128..127 to decode
     * unchanged.
     */
    public static final int TOGGLE_ON = 0;
    public static final int TOGGLE_OFF = 1;
    public static final int BOOM = 2;
    public static final int LAND_IMPACT = 3;
    public static final int TAKEOFF = 4;
    public static final int SUIT_TOGGLE = 5;
    /** The swing went through the air. */
    public static final int PUNCH_MISS = 6;

    public static void encode(C2SFlight msg, FriendlyByteBuf buf) {
        buf.writeByte(msg.type);
        buf.writeFloat(msg.value);
    }

    public static C2SFlight decode(FriendlyByteBuf buf) {
        return new C2SFlight(buf.readByte(), buf.readFloat());
    }

    public static void handle(C2SFlight msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        // Runs on the main thread, as ModNetwork registers it with consumerMainThread; packets
        // without a player sender are dropped but still marked handled.
        if (player != null) HeroActions.flightEvent(player, msg.type, msg.value);
        ctx.get().setPacketHandled(true);
    }
}
