// Stand-in for Forge's LivingKnockBackEvent (not the real class): only what the mod calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

/** Cancelable: a cancelled knockback does not push the entity. */
public class LivingKnockBackEvent extends LivingEvent {
    public LivingKnockBackEvent(LivingEntity entity) { super(entity); }
}
