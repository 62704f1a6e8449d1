// Stand-in for Minecraft's MoveControl (not the real class): only what the mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Walks a mob toward a wanted position: faces it and sets the walking speed; jumps when blocked. */
public class MoveControl {
    protected final Mob mob;
    private double wantedX, wantedY, wantedZ;
    private double speedModifier;
    private boolean moving;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    /** setWantedPosition */
    public void m_6849_(double x, double y, double z, double speedModifier) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.speedModifier = speedModifier;
        this.moving = true;
    }

    /** Host side: stops walking. */
    public void stop() {
        moving = false;
        mob.m_7910_(0.0F);
    }

    /** tick */
    public void m_8126_() {
        if (!moving) {
            mob.m_7910_(0.0F);
            return;
        }
        moving = false;
        double dx = wantedX - mob.m_20185_(), dy = wantedY - mob.m_20186_(), dz = wantedZ - mob.m_20189_();
        if (dx * dx + dy * dy + dz * dz < 2.5E-7) {
            mob.m_7910_(0.0F);
            return;
        }
        float yWant = (float) (Mth.m_14136_(dz, dx) * 57.2957763671875) - 90.0F;
        mob.m_146922_(mob.m_146908_() + Mth.m_14036_(Mth.m_14177_(yWant - mob.m_146908_()), -90.0F, 90.0F));
        mob.m_7910_((float) (speedModifier * mob.m_21133_(Attributes.f_22279_)));
        if ((mob.f_19862_ || dy > 1.0 && dx * dx + dz * dz < 1.0) && mob.m_20096_()) mob.m_21569_().m_24901_();
    }
}
