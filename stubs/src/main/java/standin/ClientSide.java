// Part of the stand-in's launcher (not Forge or Minecraft code): the client.
package standin;

import net.minecraft.server.level.ServerPlayer;

/** PLACEHOLDER: helper L3 writes this. */
public final class ClientSide {
    public ClientSide(IntegratedServer server, Output out) { }
    public void connect(ServerPlayer player) { }
    public void tick() { }
    public void frame() { }
    public boolean input(String line) { return false; }
    public void disconnect() { }
}
