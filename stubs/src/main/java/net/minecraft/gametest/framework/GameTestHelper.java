// Stand-in for Minecraft's GameTestHelper (not the real class): only what the mod calls.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * What a game test works with: its level, an origin for relative positions, assertions, delayed
 * checks and success. The runner calls tick() each server tick until the test succeeds, throws or
 * runs out of time.
 */
public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;
    private final List<Delayed> delayed = new ArrayList<>();
    private long tick;
    private boolean succeeded;

    private record Delayed(long at, Runnable task) {
    }

    public GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    public ServerLevel m_177100_() { return level; }

    public BlockPos m_177449_(BlockPos relative) {
        return new BlockPos(origin.m_123341_() + relative.m_123341_(), origin.m_123342_() + relative.m_123342_(),
                origin.m_123343_() + relative.m_123343_());
    }

    public <E extends Entity> E m_177168_(EntityType<E> type, int x, int y, int z) {
        BlockPos at = m_177449_(new BlockPos(x, y, z));
        E e = type.m_20615_(level);
        e.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 0.0F, 0.0F);
        level.m_7967_(e);
        return e;
    }

    public void m_246336_(boolean condition, String message) {
        if (!condition) throw new GameTestAssertException(message);
    }

    public void m_277053_(boolean condition, String message) {
        if (condition) throw new GameTestAssertException(message);
    }

    public void m_177306_(long ticks, Runnable task) {
        delayed.add(new Delayed(tick + ticks, task));
    }

    public void m_177412_() { succeeded = true; }

    public boolean hasSucceeded() { return succeeded; }

    public long getTick() { return tick; }

    /** Advances the test's clock one tick and runs the delayed checks that are due (they may throw). */
    public void tick() {
        tick++;
        List<Delayed> due = new ArrayList<>();
        for (Delayed d : delayed) if (d.at() <= tick) due.add(d);
        delayed.removeAll(due);
        for (Delayed d : due) d.task().run();
    }
}
