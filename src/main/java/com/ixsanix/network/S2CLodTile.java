/*
 * Carries one terrain tile from server to client: its lod, tile coordinates, a sea value and two
 * equal-length sample arrays of heights and biomes, handed to PlanetLod.receive on the main
 * thread.
 */
package com.ixsanix.network;

import com.ixsanix.client.PlanetLod;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: one terrain LOD tile of heights and biomes. */
public record S2CLodTile(int lod, int tx, int tz, short sea, short[] heights, short[] biomes) {

    public static void encode(S2CLodTile msg, FriendlyByteBuf buf) {
        buf.writeByte(msg.lod);
        buf.writeInt(msg.tx);
        buf.writeInt(msg.tz);
        buf.writeShort(msg.sea);
        // Only heights' length is written; decode reads that many biomes too, so both arrays must
        // be the same length.
        buf.m_130130_(msg.heights.length);
        for (short s : msg.heights) buf.writeShort(s);
        for (short s : msg.biomes) buf.writeShort(s);
    }

    /**
     * The sample count is bounded, so a malformed packet cannot allocate huge arrays.
     */
    public static S2CLodTile decode(FriendlyByteBuf buf) {
        int lod = buf.readByte();
        int tx = buf.readInt();
        int tz = buf.readInt();
        short sea = buf.readShort();
        int n = buf.m_130242_();
        // A count of 70001 or more throws before allocating, failing the packet decode.
        if (n > 70000) throw new IllegalArgumentException("tile too big");
        short[] h = new short[n], b = new short[n];
        // All heights come first, then all biomes, matching encode's order.
        for (int i = 0; i < n; i++) h[i] = buf.readShort();
        for (int i = 0; i < n; i++) b[i] = buf.readShort();
        return new S2CLodTile(lod, tx, tz, sea, h, b);
    }

    public static void handle(S2CLodTile msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> PlanetLod.receive(msg)));
        ctx.get().setPacketHandled(true);
    }
}
