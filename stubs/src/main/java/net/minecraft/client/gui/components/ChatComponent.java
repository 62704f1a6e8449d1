// Stand-in for Minecraft's ChatComponent (not the real class): only what the mod calls.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** The chat: the messages shown, oldest first. */
public class ChatComponent {
    private final List<Component> messages = new ArrayList<>();

    public void addMessage(Component message) { messages.add(message); }

    /** clearMessages(clearSentHistory) */
    public void m_93795_(boolean clearSentHistory) { messages.clear(); }
}
