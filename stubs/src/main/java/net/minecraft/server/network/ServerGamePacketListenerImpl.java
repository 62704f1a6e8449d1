// Stand-in for Minecraft's ServerGamePacketListenerImpl (not the real class): only what the mod calls.
package net.minecraft.server.network;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * A server player's link to its client. What the server sends is queued in {@link #outbox},
 * oldest first; the launcher's client takes it from there (prints messages, moves the local
 * player on a teleport).
 */
public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;
    public final Queue<Object> outbox = new ArrayDeque<>();

    /** A chat line (overlay false) or an action-bar line (overlay true). */
    public record SystemChat(Component text, boolean overlay) { }

    /** The server moved the player: the client takes this position and rotation. */
    public record Teleport(double x, double y, double z, float yRot, float xRot) { }

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** teleport */
    public void m_9774_(double x, double y, double z, float yRot, float xRot) {
        player.m_7678_(x, y, z, yRot, xRot);
        outbox.add(new Teleport(x, y, z, yRot, xRot));
    }
}
