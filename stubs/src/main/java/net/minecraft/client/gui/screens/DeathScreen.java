// Stand-in for Minecraft's DeathScreen (not the real class): only what the mod calls.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** The screen shown while the local player is dead; the mod only tests for it. */
public class DeathScreen extends Screen {
    public DeathScreen(Component causeOfDeath, boolean hardcore) { super(causeOfDeath); }
}
