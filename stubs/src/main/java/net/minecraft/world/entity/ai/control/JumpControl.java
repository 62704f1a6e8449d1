// Stand-in for Minecraft's JumpControl (not the real class): only what the mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

/** Makes the mob jump on its next step when asked. */
public class JumpControl {
    private final Mob mob;
    private boolean jump;

    public JumpControl(Mob mob) {
        this.mob = mob;
    }

    /** jump */
    public void m_24901_() { this.jump = true; }

    /** tick */
    public void m_8124_() {
        mob.m_6862_(jump);
        jump = false;
    }
}
