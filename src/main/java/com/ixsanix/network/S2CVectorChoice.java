/*
 * Tells a client to open VectorConfirmScreen; the message has no fields, so its arrival alone is
 * the signal.
 */
package com.ixsanix.network;

import com.ixsanix.client.VectorConfirmScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: open the vector confirm screen. */
public record S2CVectorChoice() {
    public static void encode(S2CVectorChoice msg, FriendlyByteBuf buf) {}

    public static S2CVectorChoice decode(FriendlyByteBuf buf) { return new S2CVectorChoice(); }

    public static void handle(S2CVectorChoice msg, Supplier<NetworkEvent.Context> ctx) {
        // Runs on the main thread via consumerMainThread, so no enqueueWork is needed.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> Client.open());
        ctx.get().setPacketHandled(true);
    }

    /**
     * Client-only references sit in this nested class so they are resolved only when DistExecutor
     * runs it on a client.
     */
    private static final class Client {
        static void open() {
            Minecraft mc = Minecraft.m_91087_();
            mc.m_91152_(new VectorConfirmScreen(mc.f_91080_));
        }
    }
}
