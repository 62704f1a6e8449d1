// Stand-in for Minecraft's FollowOwnerGoal (not the real class): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

/** A tamed animal walks after its owner when too far, and teleports next to it when very far. */
public class FollowOwnerGoal extends Goal {
    private final TamableAnimal tamable;
    private final double speedModifier;
    private final float startDistance;
    private final float stopDistance;
    private final boolean canFly;
    private LivingEntity owner;
    private int timeToRecalcPath;

    public FollowOwnerGoal(TamableAnimal tamable, double speedModifier, float startDistance, float stopDistance, boolean canFly) {
        this.tamable = tamable;
        this.speedModifier = speedModifier;
        this.startDistance = startDistance;
        this.stopDistance = stopDistance;
        this.canFly = canFly;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity o = tamable.m_269323_();
        if (o == null || o.m_5833_() || tamable.m_21827_()) return false;
        if (tamable.m_20280_(o) < startDistance * startDistance) return false;
        owner = o;
        return true;
    }

    @Override
    public boolean m_8045_() {
        if (tamable.m_21573_().m_26571_() || tamable.m_21827_()) return false;
        return tamable.m_20280_(owner) > stopDistance * stopDistance;
    }

    /**
     * Only resets the timer; the game's goal also zeroes the mob's water path malus here and
     * restores it on stop, which this stub skips.
     */
    @Override
    public void m_8056_() { timeToRecalcPath = 0; }

    @Override
    public void m_8041_() {
        owner = null;
        tamable.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        tamable.m_21563_().m_24960_(owner, 10.0F, 40.0F);
        if (--timeToRecalcPath > 0) return;
        timeToRecalcPath = 10;
        if (tamable.m_20280_(owner) >= 144.0) {
            teleportToOwner();
        } else {
            tamable.m_21573_().m_5624_(owner, speedModifier);
        }
    }

    private void teleportToOwner() {
        for (int i = 0; i < 10; i++) {
            int dx = tamable.m_217043_().m_188503_(7) - 3, dy = tamable.m_217043_().m_188503_(3) - 1, dz = tamable.m_217043_().m_188503_(7) - 3;
            if (Math.abs(dx) < 2 && Math.abs(dz) < 2) continue;
            double x = owner.m_146903_() + dx + 0.5, y = owner.m_146904_() + dy, z = owner.m_146907_() + dz + 0.5;
            net.minecraft.world.phys.AABB box = tamable.m_20191_().m_82386_(x - tamable.m_20185_(), y - tamable.m_20186_(), z - tamable.m_20189_());
            // Needs only ground below that blocks motion, and none when flying; the game's goal
            // also needs a walkable spot and, unless flying, no leaves below.
            boolean ground = canFly || tamable.m_9236_().m_8055_(net.minecraft.core.BlockPos.m_274561_(x, y - 1, z)).blocksMotion();
            if (ground && tamable.m_9236_().m_45756_(tamable, box)) {
                tamable.m_7678_(x, y, z, tamable.m_146908_(), tamable.m_146909_());
                tamable.m_21573_().m_26573_();
                return;
            }
        }
    }
}
