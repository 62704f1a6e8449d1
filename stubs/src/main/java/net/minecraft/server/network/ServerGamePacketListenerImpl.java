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
    private ServerPlayer player;
    public final Queue<Object> outbox = new ArrayDeque<>();

    /** A chat line (overlay false) or an action-bar line (overlay true). */
    public record SystemChat(Component text, boolean overlay) { }

    /** The player's abilities changed on the server (onUpdateAbilities): the client takes them. */
    public record PlayerAbilities(boolean flying, boolean mayfly, boolean instabuild) { }

    /** The player's game mode changed (the game's CHANGE_GAME_MODE event): the client takes it. */
    public record GameMode(net.minecraft.world.level.GameType mode) { }

    /** The server moved the player: the client takes this position and rotation. */
    public record Teleport(double x, double y, double z, float yRot, float xRot) { }

    /** A boss bar the player sees was added or changed (remove false), or is no longer shown (remove true). */
    public record BossBar(java.util.UUID id, Component name, net.minecraft.world.BossEvent.BossBarColor color, float progress,
                          boolean remove) { }

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /**
     * handleMovePlayer: the client says where its player is. The server takes the position and
     * rotation, the ground flag, and counts the fall from it (fall damage on landing).
     */
    public void handleMovePlayer(double x, double y, double z, float yRot, float xRot, boolean onGround) {
        double dy = y - player.m_20186_();
        player.m_6034_(x, y, z);
        player.m_146922_(yRot);
        player.m_146926_(xRot);
        player.m_5616_(yRot);
        player.m_6853_(onGround);
        if (player.m_150110_().f_35935_) player.m_183634_();
        else player.checkFallDamage(dy, onGround);
    }

    /** A respawn hands the connection over to the new player object (PlayerList.respawn). */
    public void setPlayer(ServerPlayer player) { this.player = player; }

    /** teleport */
    public void m_9774_(double x, double y, double z, float yRot, float xRot) {
        player.m_7678_(x, y, z, yRot, xRot);
        outbox.add(new Teleport(x, y, z, yRot, xRot));
    }
}
