// Stand-in for Minecraft's SitWhenOrderedToGoal (not the real class): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.TamableAnimal;

/** Keeps a tamed animal sitting still while its owner has ordered it to sit. */
public class SitWhenOrderedToGoal extends Goal {
    private final TamableAnimal mob;

    public SitWhenOrderedToGoal(TamableAnimal mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Flag.JUMP, Flag.MOVE));
    }

    @Override
    public boolean m_8045_() { return mob.m_21827_(); }

    @Override
    public boolean m_8036_() {
        return mob.m_21824_() && !mob.m_20069_() && mob.m_20096_() && mob.m_21827_();
    }

    @Override
    public void m_8056_() {
        mob.m_21573_().m_26573_();
    }
}
