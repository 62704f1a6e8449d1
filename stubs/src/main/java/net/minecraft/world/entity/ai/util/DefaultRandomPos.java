// Stand-in for Minecraft's DefaultRandomPos (not the real class): only what the mod calls.
package net.minecraft.world.entity.ai.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Random standable spots near a mob: anywhere (getPos) or away from a point (getPosAway). */
public class DefaultRandomPos {
    /** getPos */
    public static Vec3 m_148403_(PathfinderMob mob, int horizontal, int vertical) {
        return find(mob, horizontal, vertical, null);
    }

    /** getPosAway: a spot on the far side of the mob from the given point. */
    public static Vec3 m_148407_(PathfinderMob mob, int horizontal, int vertical, Vec3 awayFrom) {
        Vec3 dir = mob.m_20182_().m_82546_(awayFrom);
        return find(mob, horizontal, vertical, dir);
    }

    private static Vec3 find(PathfinderMob mob, int horizontal, int vertical, Vec3 dir) {
        Level level = mob.m_9236_();
        Vec3 best = null;
        float bestValue = -Float.MAX_VALUE;
        for (int i = 0; i < 10; i++) {
            int dx = mob.m_217043_().m_188503_(2 * horizontal + 1) - horizontal;
            int dy = mob.m_217043_().m_188503_(2 * vertical + 1) - vertical;
            int dz = mob.m_217043_().m_188503_(2 * horizontal + 1) - horizontal;
            if (dir != null && dx * dir.f_82479_ + dz * dir.f_82481_ <= 0.0) continue;
            BlockPos pos = mob.m_20183_().m_7918_(dx, dy, dz);
            for (int k = 0; k <= vertical && level.m_8055_(pos).blocksMotion(); k++) pos = pos.m_7494_();
            for (int k = 0; k <= vertical && !level.m_8055_(pos.m_7495_()).blocksMotion(); k++) pos = pos.m_7495_();
            if (level.m_8055_(pos).blocksMotion() || level.m_8055_(pos.m_7494_()).blocksMotion()
                    || !level.m_8055_(pos.m_7495_()).blocksMotion() || !level.m_8055_(pos).m_60819_().m_76178_()) continue;
            float value = mob.m_5610_(pos, level);
            if (value > bestValue) {
                bestValue = value;
                best = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
            }
        }
        return best;
    }
}
