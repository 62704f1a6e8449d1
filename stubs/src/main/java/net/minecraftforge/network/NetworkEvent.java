// Stand-in for Forge's NetworkEvent (not the real class): only what the mod calls.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    /** What a packet handler learns about the packet it handles. */
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private final Executor mainThread;
        private boolean packetHandled;

        /**
         * sender: the player who sent a packet to the server (null on the client). mainThread: the
         * receiving side's game thread (the server or the client), or null to run queued work at once.
         */
        public Context(NetworkDirection direction, ServerPlayer sender, Executor mainThread) {
            this.direction = direction;
            this.sender = sender;
            this.mainThread = mainThread;
        }

        public ServerPlayer getSender() { return sender; }

        public CompletableFuture<Void> enqueueWork(Runnable work) {
            if (mainThread == null) {
                work.run();
                return CompletableFuture.completedFuture(null);
            }
            CompletableFuture<Void> f = new CompletableFuture<>();
            mainThread.execute(() -> {
                try {
                    work.run();
                    f.complete(null);
                } catch (Throwable t) {
                    f.completeExceptionally(t);
                    throw t;
                }
            });
            return f;
        }

        public void setPacketHandled(boolean handled) { packetHandled = handled; }
    }
}
