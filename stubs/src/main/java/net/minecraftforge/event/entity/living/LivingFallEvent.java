// Stand-in for Forge's LivingFallEvent (not the real class): only what the mod calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

/** Cancelable: a cancelled fall deals no damage; listeners may change the distance. */
public class LivingFallEvent extends LivingEvent {
    private float distance;

    public LivingFallEvent(LivingEntity entity, float distance) {
        super(entity);
        this.distance = distance;
    }

    public float getDistance() { return distance; }

    public void setDistance(float distance) { this.distance = distance; }
}
