// Part of the stand-in's launcher (not Forge or Minecraft code): one running game, for the launcher and for tests.
package standin;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * The mod loaded as Forge loads it (once per JVM), an integrated server in a world folder, one
 * operator player and the client that mirrors the player's level. Typed lines go to {@link #run}.
 */
public final class Game {
    public final Output out;
    public final IntegratedServer server;
    public final ClientSide client;

    private Game(Path worldDir, Output out) {
        this.out = out;
        ModLoader.load(worldDir, out);
        this.server = new IntegratedServer(worldDir, out);
        this.client = new ClientSide(server, out);
    }

    /** Starts the server in {@code worldDir} (made if missing) and joins the player "Dev". */
    public static Game start(Path worldDir, boolean echo) {
        Game g = new Game(worldDir, new Output(echo));
        g.server.start();
        g.client.connect(g.server.join("Dev"));
        return g;
    }

    /** One loop step: server tick, client tick, one frame. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tick();
            client.tick();
            client.frame();
        }
    }

    /**
     * Runs a typed line (see Launcher) and returns what it printed. Commands run as the player; a
     * line the client understands (key, use, attack, look, screen, click, type, hud) goes to it;
     * {@code tick [n]} steps the loop; {@code join <name>} joins another player, {@code as <name> /command}
     * runs a command as that player. After a line the loop steps once, so its effects show.
     */
    public List<String> run(String line) {
        int from = out.size();
        String l = line.trim();
        if (l.isEmpty()) return out.since(from);
        if (l.startsWith("/")) {
            server.command(serverPlayer(), l.substring(1));
            tick(1);
        } else if (l.startsWith("join ")) {
            server.join(l.substring(5).trim()); // a second player joins the world beside the launcher's
            tick(1);
        } else if (l.startsWith("as ") && l.indexOf(" /") > 3) {
            String name = l.substring(3, l.indexOf(" /")).trim();
            ServerPlayer other = server.player(name);
            if (other == null) out.print("No player " + name);
            else server.command(other, l.substring(l.indexOf(" /") + 2));
            tick(1);
        } else if (l.equals("tick") || l.startsWith("tick ")) {
            tick(l.length() > 4 ? Integer.parseInt(l.substring(5).trim()) : 1);
        } else if (!client.input(l)) {
            out.print("Unknown line: " + l);
        } else if (!l.startsWith("screen") && !l.equals("hud")) {
            tick(1);
        }
        return out.since(from);
    }

    /** Saves the world and the player, and stops the server. */
    public void stop() {
        client.disconnect();
        server.stop();
    }

    public MinecraftServer minecraftServer() { return server.server; }

    public ServerPlayer serverPlayer() { return server.player(); }

    public Minecraft mc() { return Minecraft.m_91087_(); }

    public LocalPlayer localPlayer() { return mc().f_91074_; }

    public Screen screen() { return mc().f_91080_; }
}
