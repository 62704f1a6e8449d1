// Stand-in for Minecraft's WalkAnimationState (not the real class): only what the mod calls.
package net.minecraft.world.entity;

/** The limb swing of a walking entity: a speed that eases toward the movement, and the distance walked. */
public class WalkAnimationState {
    private float speedOld;
    private float speed;
    private float position;

    /** Host side: sets the speed at once (a hit jolts the limbs). */
    public void setSpeed(float speed) { this.speed = speed; }

    /** Host side: once per tick, eases the speed toward the target and walks on. */
    public void update(float target, float factor) {
        speedOld = speed;
        speed += (target - speed) * factor;
        position += speed;
    }

    /** speed(partialTick) */
    public float m_267711_(float partialTick) { return speedOld + (speed - speedOld) * partialTick; }

    /** position(partialTick) */
    public float m_267590_(float partialTick) { return position - speed * (1.0F - partialTick); }
}
