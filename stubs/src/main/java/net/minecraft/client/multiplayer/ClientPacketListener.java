// Stand-in for Minecraft's ClientPacketListener (not the real class): only what the mod calls.
package net.minecraft.client.multiplayer;

import java.util.function.Consumer;

/** The client's link to the server: commands typed on the client, and the respawn request. */
public class ClientPacketListener {
    private final Consumer<String> commands;
    private final Runnable respawn;

    public ClientPacketListener(Consumer<String> commands, Runnable respawn) {
        this.commands = commands;
        this.respawn = respawn;
    }

    /** sendCommand: the command without its leading slash, run by the server as this player. */
    public void m_246623_(String command) {
        commands.accept(command);
    }

    /** The client command PERFORM_RESPAWN: the server respawns the dead player. */
    public void respawn() {
        respawn.run();
    }
}
