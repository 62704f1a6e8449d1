// Part of the stand-in's launcher (not Forge or Minecraft code): the integrated server.
package standin;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** PLACEHOLDER: helper L2 writes this. */
public final class IntegratedServer {
    public MinecraftServer server;
    public IntegratedServer(Path worldDir, Output out) { }
    public void start() { }
    public ServerPlayer join(String name) { return null; }
    public ServerPlayer player() { return null; }
    public void tick() { }
    public void command(ServerPlayer player, String command) { }
    public void stop() { }
}
