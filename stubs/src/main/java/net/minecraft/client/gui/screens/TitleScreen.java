// Stand-in for Minecraft's TitleScreen (not the real class): only what the mod calls.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() { super(Component.m_237115_("narrator.screen.title")); }

    @Override
    public boolean m_7043_() { return false; }
}
