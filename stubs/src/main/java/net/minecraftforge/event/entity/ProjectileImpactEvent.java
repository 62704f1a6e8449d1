// Stand-in for Forge's ProjectileImpactEvent (not the real class): only what the mod calls.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.HitResult;

/** Cancelable: SKIP_ENTITY (or cancelling) makes the projectile fly on without hitting. */
public class ProjectileImpactEvent extends EntityEvent {
    public enum ImpactResult { DEFAULT, SKIP_ENTITY, STOP_AT_CURRENT, STOP_AT_CURRENT_NO_DAMAGE }

    private final HitResult ray;

    public ProjectileImpactEvent(Projectile projectile, HitResult ray) {
        super(projectile);
        this.ray = ray;
    }

    public HitResult getRayTraceResult() { return ray; }

    public void setImpactResult(ImpactResult newResult) {
        super.setCanceled(newResult == ImpactResult.SKIP_ENTITY);
    }
}
