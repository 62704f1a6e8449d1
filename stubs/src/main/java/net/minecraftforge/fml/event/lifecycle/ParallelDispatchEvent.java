// Stand-in for Forge's ParallelDispatchEvent (not the real class): only what the mod calls.
package net.minecraftforge.fml.event.lifecycle;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.eventbus.api.Event;

public abstract class ParallelDispatchEvent extends Event {
    private final List<Runnable> work = new CopyOnWriteArrayList<>();

    /** Queued to run on the main thread once every mod has handled the event. */
    public CompletableFuture<Void> enqueueWork(Runnable r) {
        CompletableFuture<Void> f = new CompletableFuture<>();
        work.add(() -> {
            try {
                r.run();
                f.complete(null);
            } catch (Throwable t) {
                f.completeExceptionally(t);
                throw t;
            }
        });
        return f;
    }

    /** Called by the loader after the event was posted: runs the queued work in order. */
    public void runQueuedWork() {
        for (Runnable r : work) r.run();
        work.clear();
    }
}
