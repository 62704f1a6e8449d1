// Stand-in for Minecraft's ServerBossEvent (not the real class): only what the mod calls.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.BossEvent;

/** A boss bar the server shows to its players: each change goes to them, as the game's boss event packets do. */
public class ServerBossEvent extends BossEvent {
    /** The players who see this bar. */
    protected final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(name, color, overlay);
    }

    @Override
    public void m_6456_(Component name) {
        boolean changed = !name.equals(this.name);
        super.m_6456_(name);
        if (changed) broadcast();
    }

    @Override
    public void m_142711_(float progress) {
        boolean changed = progress != this.progress;
        super.m_142711_(progress);
        if (changed) broadcast();
    }

    @Override
    public void m_6451_(BossBarColor color) {
        boolean changed = color != this.color;
        super.m_6451_(color);
        if (changed) broadcast();
    }

    /** addPlayer */
    public void m_6543_(ServerPlayer player) {
        if (players.add(player)) send(player, false);
    }

    /** removePlayer */
    public void m_6539_(ServerPlayer player) {
        if (players.remove(player)) send(player, true);
    }

    /** removeAllPlayers */
    public void m_7706_() {
        for (ServerPlayer p : players) send(p, true);
        players.clear();
    }

    private void broadcast() {
        for (ServerPlayer p : players) send(p, false);
    }

    private void send(ServerPlayer player, boolean remove) {
        if (player.f_8906_ != null)
            player.f_8906_.outbox.add(new ServerGamePacketListenerImpl.BossBar(id, name, color, progress, remove));
    }
}
