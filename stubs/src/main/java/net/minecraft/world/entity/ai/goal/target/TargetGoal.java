// Stand-in for Minecraft's TargetGoal (not the real class): only what the mod calls.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/** Keeps the mob's target while it stays alive, attackable, in follow range and (if asked) in sight. */
public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    protected LivingEntity targetMob;
    private int unseenTicks;

    protected TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity t = mob.m_5448_() != null ? mob.m_5448_() : targetMob;
        if (t == null || !canAttack(t)) return false;
        double range = mob.m_21133_(Attributes.f_22277_);
        if (mob.m_20280_(t) > range * range) return false;
        if (mustSee) {
            if (mob.m_142582_(t)) unseenTicks = 0;
            else if (++unseenTicks > 60) return false;
        }
        mob.m_6710_(t);
        return true;
    }

    @Override
    public void m_8056_() { unseenTicks = 0; }

    @Override
    public void m_8041_() {
        mob.m_6710_(null);
        targetMob = null;
    }

    /** Host side: alive, attackable, not the mob itself, and not a spectator or creative player. */
    protected boolean canAttack(LivingEntity t) {
        if (t == mob || !t.m_6084_() || !t.m_6097_() || t.m_9236_() != mob.m_9236_()) return false;
        return !(t instanceof Player p) || !p.m_5833_() && !p.m_7500_();
    }
}
