// Stand-in for Minecraft's LookControl (not the real class): only what the mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** Turns a mob's head (and pitch) toward a point, a limited number of degrees per tick. */
public class LookControl {
    protected final Mob mob;
    private float yMaxRotSpeed;
    private float xMaxRotAngle;
    private int lookAtCooldown;
    private double wantedX, wantedY, wantedZ;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /** setLookAt(entity): looks at the entity's eyes. */
    public void m_24960_(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        m_24950_(entity.m_20185_(), entity.m_146892_().f_82480_, entity.m_20189_(), yMaxRotSpeed, xMaxRotAngle);
    }

    /** setLookAt(x, y, z) */
    public void m_24950_(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.yMaxRotSpeed = yMaxRotSpeed;
        this.xMaxRotAngle = xMaxRotAngle;
        this.lookAtCooldown = 2;
    }

    /** tick */
    public void m_8128_() {
        // Minecraft's tick first resets the pitch to zero, and afterwards keeps the head within
        // the body's turn limit while the mob navigates; this stub does neither, so the pitch
        // holds between looks.
        if (lookAtCooldown > 0) {
            lookAtCooldown--;
            double dx = wantedX - mob.m_20185_(), dy = wantedY - mob.m_146892_().f_82480_, dz = wantedZ - mob.m_20189_();
            double h = Math.sqrt(dx * dx + dz * dz);
            if (Math.abs(dy) > 1.0E-5 || Math.abs(h) > 1.0E-5) {
                float yWant = (float) (Mth.m_14136_(dz, dx) * 57.2957763671875) - 90.0F;
                float xWant = (float) -(Mth.m_14136_(dy, h) * 57.2957763671875);
                mob.f_20885_ = rotateTowards(mob.f_20885_, yWant, yMaxRotSpeed);
                mob.m_146926_(rotateTowards(mob.m_146909_(), xWant, xMaxRotAngle));
            }
        } else {
            mob.f_20885_ = rotateTowards(mob.f_20885_, mob.f_20883_, 10.0F);
        }
    }

    private static float rotateTowards(float from, float to, float maxDelta) {
        float d = Mth.m_14177_(to - from);
        return from + Mth.m_14036_(d, -maxDelta, maxDelta);
    }
}
