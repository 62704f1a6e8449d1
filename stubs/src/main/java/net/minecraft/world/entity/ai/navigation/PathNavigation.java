// Stand-in for Minecraft's PathNavigation (not the real class): only what the mod calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/**
 * Plain navigation: heads in a straight line for a position or an entity (jumping up single
 * blocks through the move control) until it is within reach, or gives up when it stops making
 * progress.
 */
public class PathNavigation {
    protected final Mob mob;
    private Entity targetEntity;
    private double targetX, targetY, targetZ;
    private double speedModifier;
    private boolean active;
    private double lastX, lastZ;
    private int ticks;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    /** moveTo(x, y, z, speed) */
    public boolean m_26519_(double x, double y, double z, double speedModifier) {
        this.targetEntity = null;
        this.targetX = x;
        this.targetY = y;
        this.targetZ = z;
        start(speedModifier);
        return true;
    }

    /** moveTo(entity, speed) */
    public boolean m_5624_(Entity entity, double speedModifier) {
        this.targetEntity = entity;
        start(speedModifier);
        return true;
    }

    private void start(double speedModifier) {
        this.speedModifier = speedModifier;
        this.active = true;
        this.lastX = mob.m_20185_();
        this.lastZ = mob.m_20189_();
        this.ticks = 0;
    }

    /** stop */
    public void m_26573_() {
        if (active) mob.m_21566_().stop();
        active = false;
        targetEntity = null;
    }

    /** isDone */
    public boolean m_26571_() { return !active; }

    /** tick; gives up when the mob moved less than a block in the last 100 ticks. */
    public void m_7638_() {
        if (!active) return;
        if (targetEntity != null) {
            if (targetEntity.m_213877_()) {
                m_26573_();
                return;
            }
            targetX = targetEntity.m_20185_();
            targetY = targetEntity.m_20186_();
            targetZ = targetEntity.m_20189_();
        }
        double dx = targetX - mob.m_20185_(), dz = targetZ - mob.m_20189_(), dy = targetY - mob.m_20186_();
        double d = dx * dx + dz * dz;
        double reach = Math.max(0.5, mob.m_20206_() > 0.75F ? mob.m_20206_() / 2.0F : 0.75F - mob.m_20206_() / 2.0F);
        if (d < reach * reach && Math.abs(dy) < 1.0) {
            m_26573_();
            return;
        }
        if (++ticks % 100 == 0) {
            double mx = mob.m_20185_() - lastX, mz = mob.m_20189_() - lastZ;
            if (mx * mx + mz * mz < 1.0) {
                m_26573_();
                return;
            }
            lastX = mob.m_20185_();
            lastZ = mob.m_20189_();
        }
        double[] step = heading(dx, dz);
        if (step == null) {
            mob.m_21566_().stop(); // every way on is a deep drop: wait at the edge
            return;
        }
        if (step[0] == dx && step[1] == dz) mob.m_21566_().m_6849_(targetX, targetY, targetZ, speedModifier);
        else mob.m_21566_().m_6849_(mob.m_20185_() + step[0], mob.m_20186_(), mob.m_20189_() + step[1], speedModifier);
    }

    /**
     * As the game's path finder, a walking mob never steps off a drop deeper than it may fall
     * (3 blocks): the straight heading when the ground a block ahead is safe, else the nearest
     * turn (45 to 135 degrees either way) that is, else null.
     */
    private double[] heading(double dx, double dz) {
        if (mob.m_20068_() || mob.m_20069_()) return new double[]{dx, dz};
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len < 1.0E-4) return new double[]{dx, dz};
        for (int turn : new int[]{0, 45, -45, 90, -90, 135, -135}) {
            double a = Math.toRadians(turn), ux = (dx * Math.cos(a) - dz * Math.sin(a)) / len, uz = (dx * Math.sin(a) + dz * Math.cos(a)) / len;
            if (ground(mob.m_20185_() + ux, mob.m_20189_() + uz)) return turn == 0 ? new double[]{dx, dz} : new double[]{ux * 2, uz * 2};
        }
        return null;
    }

    private boolean ground(double x, double z) {
        int bx = (int) Math.floor(x), bz = (int) Math.floor(z), y = (int) Math.floor(mob.m_20186_());
        for (int dy = 1; dy >= -4; dy--) {
            if (!mob.m_9236_().m_8055_(new BlockPos(bx, y + dy, bz)).m_60795_()) return true;
        }
        return false;
    }
}
