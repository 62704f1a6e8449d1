// Stand-in for Minecraft's BossEvent (not the real class): only what the mod calls.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    protected Component name;
    protected float progress = 1.0F;
    protected BossBarColor color;
    protected BossBarOverlay overlay;

    public BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    /** setName */
    public void m_6456_(Component name) {
        this.name = name;
    }

    /** setProgress */
    public void m_142711_(float progress) {
        this.progress = progress;
    }

    /** setColor */
    public void m_6451_(BossBarColor color) {
        this.color = color;
    }

    public enum BossBarColor {
        BLUE,
        RED,
        YELLOW
    }

    public enum BossBarOverlay {
        PROGRESS,
        NOTCHED_10
    }
}
