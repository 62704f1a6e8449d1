/*
 * Keeps a FIFO of Frame snapshots, one appended per record call and trimmed from the front to
 * CAPACITY. markCombo and markCast stash a pending step or slot that the next record stamps into
 * its frame and then resets to -1, so each mark tags one frame and a later mark before recording
 * overwrites an earlier one. Readers work from the newest end: pop for rewinding, ago for
 * glitches, last for a recent window.
 */
package com.ixsanix.hero.echo;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

/** Per-player bounded buffer of recent movement — Echo's memory. Pure bookkeeping, no GUI. */
public final class EchoHistory {
    /**
     * Once 120 frames are held, each record drops the oldest.
     */
    public static final int CAPACITY = 120;   // ~6s of movement

    public record Frame(long time, double x, double y, double z, float yRot, float xRot,
                        float health, boolean fire, int combo, int cast) {}

    private final ArrayDeque<Frame> frames = new ArrayDeque<>();
    private int pendingCombo = -1, pendingCast = -1;

    public void markCombo(int step) { pendingCombo = step; }
    public void markCast(int slot) { pendingCast = slot; }

    public void record(ServerPlayer p) {
        frames.addLast(new Frame(p.m_284548_().m_46467_(), p.m_20185_(), p.m_20186_(), p.m_20189_(),
                p.m_146908_(), p.m_146909_(), p.m_21223_(), p.m_6060_(), pendingCombo, pendingCast));
        pendingCombo = -1;
        pendingCast = -1;
        while (frames.size() > CAPACITY) frames.removeFirst();
    }

    public int size() { return frames.size(); }

    /** Take the newest frame (removes). */
    public Frame pop() { return frames.pollLast(); }

    public Frame peekOldest() { return frames.peekFirst(); }

    public void clear() { frames.clear(); }

    /** The last `ticks` frames, oldest first. */
    public List<Frame> last(int ticks) {
        List<Frame> out = new ArrayList<>(Math.min(ticks, frames.size()));
        // Skips the older entries: with 120 frames and ticks 20, the first 100 are skipped; ticks
        // larger than the size returns every frame.
        int skip = Math.max(0, frames.size() - ticks), i = 0;
        for (Frame f : frames) { if (i++ >= skip) out.add(f); }
        return out;
    }

    /** Frame that was current `ticksAgo` ticks ago (clamped to oldest). */
    public Frame ago(int ticksAgo) {
        if (frames.isEmpty()) return null;
        // Index counted from the oldest: with 120 frames, ago(0) is index 119 (the newest) and
        // ago(20) is 99, and any ticksAgo of 119 or more clamps to index 0.
        int idx = Math.max(0, frames.size() - 1 - ticksAgo), i = 0;
        Frame f = null;
        for (Iterator<Frame> it = frames.iterator(); it.hasNext() && i++ <= idx; ) {
            f = it.next();
        }
        return f;
    }
}
