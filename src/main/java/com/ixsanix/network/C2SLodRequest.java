/*
 * Sends a batch of terrain tile requests as three parallel arrays, index i giving one tile's lod
 * and tile x/z, and passes them to TerrainLod.request on the server thread.
 */
package com.ixsanix.network;

import com.ixsanix.world.TerrainLod;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → server: a batch of terrain LOD tile requests. */
public record C2SLodRequest(int[] lods, int[] txs, int[] tzs) {

    public static void encode(C2SLodRequest msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.lods.length);
        // Loops over lods.length, so txs and tzs must be at least as long.
        for (int i = 0; i < msg.lods.length; i++) {
            buf.writeByte(msg.lods[i]);
            buf.writeInt(msg.txs[i]);
            buf.writeInt(msg.tzs[i]);
        }
    }

    public static C2SLodRequest decode(FriendlyByteBuf buf) {
        // Caps the batch at 256: a count of 300 reads only 256 entries and leaves the rest of the
        // buffer unread.
        int n = Math.min(buf.m_130242_(), 256);
        int[] ls = new int[n], xs = new int[n], zs = new int[n];
        for (int i = 0; i < n; i++) {
            ls[i] = buf.readByte();
            xs[i] = buf.readInt();
            zs[i] = buf.readInt();
        }
        return new C2SLodRequest(ls, xs, zs);
    }

    public static void handle(C2SLodRequest msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        ctx.get().enqueueWork(() -> {
            if (player != null) TerrainLod.request(player, msg.lods, msg.txs, msg.tzs);
        });
        ctx.get().setPacketHandled(true);
    }
}
