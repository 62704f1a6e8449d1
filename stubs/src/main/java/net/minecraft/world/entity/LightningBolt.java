// Stand-in for Minecraft's LightningBolt (not the real class): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/**
 * A lightning flash that lasts a few ticks. A real (not visual-only) bolt hurts the living
 * entities it strikes and sets them on fire.
 */
public class LightningBolt extends Entity {
    private int life = 2;
    private int flashes;
    private boolean visualOnly;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        this.flashes = f_19796_.m_188503_(3) + 1;
    }

    /** setVisualOnly */
    public void m_20874_(boolean visualOnly) { this.visualOnly = visualOnly; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (life == 2 && !visualOnly && !m_9236_().f_46443_) {
            for (LivingEntity e : m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82377_(3.0, 6.0, 3.0), Entity::m_6084_)) {
                e.m_6469_(m_269291_().lightningBolt(), 5.0F);
            }
        }
        if (--life < 0) {
            if (flashes == 0) {
                m_146870_();
            } else if (life < -f_19796_.m_188503_(10)) {
                flashes--;
                life = 1;
            }
        }
    }
}
