// Stand-in for Forge's LazyOptional (not the real class): only what the mod calls.
package net.minecraftforge.common.util;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    private final Supplier<T> supplier;
    private T resolved;
    private boolean valid = true;
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

    private LazyOptional(Supplier<T> supplier) { this.supplier = supplier; }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() { return (LazyOptional<T>) EMPTY; }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() { return (LazyOptional<X>) this; }

    public boolean isPresent() { return valid && supplier != null; }

    public Optional<T> resolve() {
        if (!isPresent()) return Optional.empty();
        synchronized (this) {
            if (resolved == null) resolved = supplier.get();
            return Optional.ofNullable(resolved);
        }
    }

    /** Runs the listener when this optional is invalidated. */
    public void addListener(Runnable listener) {
        // Forge's version takes a NonNullConsumer that is handed this optional; the Runnable here
        // is given nothing.
        if (isPresent()) listeners.add(listener);
        else listener.run();
    }

    public void invalidate() {
        if (!valid || this == EMPTY) return;
        valid = false;
        for (Runnable r : listeners) r.run();
        listeners.clear();
    }
}
