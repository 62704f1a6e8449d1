// Stand-in for Minecraft's GoalSelector (not the real class): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a mob's goals by priority (lower number first): each tick, running goals that can no
 * longer continue stop; goals that can be used start unless a running goal of equal or higher
 * priority (or one that cannot be interrupted) holds one of their flags; running goals tick.
 */
public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();
    private final Map<Goal.Flag, Entry> locks = new EnumMap<>(Goal.Flag.class);

    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    /** addGoal */
    public void m_25352_(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
        goals.sort((a, b) -> Integer.compare(a.priority, b.priority));
    }

    /** tick */
    public void m_25373_() {
        for (Entry e : goals) {
            if (e.running && !e.goal.m_8045_()) stop(e);
        }
        locks.values().removeIf(e -> !e.running);
        for (Entry e : new ArrayList<>(goals)) {
            if (e.running || !canReplaceAll(e) || !e.goal.m_8036_()) continue;
            for (Goal.Flag f : e.goal.m_7684_()) {
                Entry holder = locks.get(f);
                if (holder != null && holder != e) stop(holder);
                locks.put(f, e);
            }
            e.running = true;
            e.goal.m_8056_();
        }
        for (Entry e : goals) {
            if (e.running) e.goal.m_8037_();
        }
    }

    private boolean canReplaceAll(Entry e) {
        for (Goal.Flag f : e.goal.m_7684_()) {
            Entry holder = locks.get(f);
            if (holder != null && holder.running && (holder.priority <= e.priority || !holder.goal.m_6767_())) return false;
        }
        return true;
    }

    private void stop(Entry e) {
        if (!e.running) return;
        e.running = false;
        e.goal.m_8041_();
        locks.values().removeIf(h -> h == e);
    }
}
