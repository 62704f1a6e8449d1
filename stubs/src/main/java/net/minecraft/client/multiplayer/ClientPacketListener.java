// Stand-in for Minecraft's ClientPacketListener (not the real class): only what the mod calls.
package net.minecraft.client.multiplayer;

import java.util.function.Consumer;

/** The client's link to the server; commands typed on the client go to the given sink. */
public class ClientPacketListener {
    private final Consumer<String> commands;

    public ClientPacketListener(Consumer<String> commands) {
        this.commands = commands;
    }

    /** sendCommand: the command without its leading slash, run by the server as this player. */
    public void m_246623_(String command) {
        commands.accept(command);
    }
}
