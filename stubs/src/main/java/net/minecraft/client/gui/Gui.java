// Stand-in for Minecraft's Gui (not the real class): only what the mod calls.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

/** The in-game HUD: keeps the chat, the action-bar message and the title the launcher prints. */
public class Gui {
    protected final Minecraft minecraft;
    private final ChatComponent chat = new ChatComponent();
    public Component overlayMessage;
    public Gui(Minecraft minecraft) { this.minecraft = minecraft; }

    public ChatComponent m_93076_() { return chat; }

    public void setOverlayMessage(Component message) { this.overlayMessage = message; }
}
