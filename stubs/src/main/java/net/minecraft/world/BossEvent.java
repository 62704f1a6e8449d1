// Stand-in for Minecraft's BossEvent (not the real class): only what the mod calls.
package net.minecraft.world;

import java.util.UUID;

import net.minecraft.network.chat.Component;

/** A boss bar: its id, name, colour, overlay and progress (0..1). */
public abstract class BossEvent {
    public final UUID id = UUID.randomUUID();
    protected Component name;
    protected float progress = 1.0F;
    protected BossBarColor color;
    protected BossBarOverlay overlay;

    public BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public Component getName() { return name; }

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
