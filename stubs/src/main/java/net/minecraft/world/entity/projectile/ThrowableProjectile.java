// Stand-in for Minecraft's ThrowableProjectile (not the real class): only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;

/** A thrown projectile: checks for hits along its motion (ProjectileImpactEvent may skip one), then flies with drag and gravity. */
public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, net.minecraft.world.entity.LivingEntity owner, Level level) {
        this(type, level);
        m_6034_(owner.m_20185_(), owner.getEyeY() - 0.1, owner.m_20189_());
        m_5602_(owner);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
        if (hit.m_6662_() != HitResult.Type.MISS && !ForgeEventFactory.onProjectileImpact(this, hit)) m_6532_(hit);
        if (m_213877_()) return;
        Vec3 v = m_20184_();
        m_6034_(m_20185_() + v.f_82479_, m_20186_() + v.f_82480_, m_20189_() + v.f_82481_);
        double h = Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_);
        // The angles are set outright here, while the game eases them from the previous tick's
        // angles each tick.
        if (v.m_82556_() > 1.0E-7) {
            m_146922_((float) (Math.atan2(v.f_82479_, v.f_82481_) * 57.2957763671875));
            m_146926_((float) (Math.atan2(v.f_82480_, h) * 57.2957763671875));
        }
        float drag = m_20069_() ? 0.8F : 0.99F;
        m_20256_(v.m_82490_(drag));
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0.0, -getGravity(), 0.0));
    }

    /** getGravity */
    protected float getGravity() {
        return 0.03F;
    }
}
