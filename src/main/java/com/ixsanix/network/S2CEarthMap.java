/*
 * Ships a byte array of Earth map data to the client and passes it to EarthMapClient.receive on
 * the main thread.
 */
package com.ixsanix.network;

import com.ixsanix.client.EarthMapClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: Earth map data (at most 1 MiB). */
public record S2CEarthMap(byte[] data) {
    public static void encode(S2CEarthMap msg, FriendlyByteBuf buf) { buf.m_130087_(msg.data); }

    public static S2CEarthMap decode(FriendlyByteBuf buf) {
        // Reading is capped at 1 << 20 = 1,048,576 bytes, the 1 MiB of the record's note.
        return new S2CEarthMap(buf.m_130101_(1 << 20));
    }

    public static void handle(S2CEarthMap msg, Supplier<NetworkEvent.Context> ctx) {
        // Queued to the main thread, client side only.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> EarthMapClient.receive(msg.data)));
        ctx.get().setPacketHandled(true);
    }
}
