// Stand-in for Minecraft's DeathScreen (not the real class): only what the mod calls.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** The screen shown while the local player is dead: the cause of death and a Respawn button. */
public class DeathScreen extends Screen {
    private final Component causeOfDeath;

    public DeathScreen(Component causeOfDeath, boolean hardcore) {
        super(Component.m_237113_("You Died!"));
        this.causeOfDeath = causeOfDeath;
    }

    @Override
    protected void m_7856_() {
        m_142416_(Button.m_253074_(Component.m_237113_("Respawn"), b -> {
            f_96541_.f_91074_.f_108617_.respawn();
            f_96541_.m_91152_(null);
        }).m_252987_(f_96543_ / 2 - 100, f_96544_ / 4 + 72, 200, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 30, 0xFFFFFF);
        if (causeOfDeath != null) g.m_280653_(f_96547_, causeOfDeath, f_96543_ / 2, 85, 0xFFFFFF);
        super.m_88315_(g, mx, my, pt);
    }

    /** Escape does not close it. */
    @Override
    public boolean m_7933_(int key, int scan, int mods) { return key != 256 && super.m_7933_(key, scan, mods); }

    @Override
    public boolean m_7043_() { return false; }
}
