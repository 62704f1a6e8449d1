// Stand-in for Minecraft's RangedAttackMob (not the real type): only what the mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;

public interface RangedAttackMob {
    /** performRangedAttack */
    void performRangedAttack(LivingEntity target, float power);
}
