// Stand-in for Forge's ServerLifecycleHooks (not the real class): only what the mod calls.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    /** The running server, or null when none runs. */
    public static MinecraftServer getCurrentServer() { return currentServer; }

    /** Set by the server when it starts, and back to null when it has stopped. */
    public static void setCurrentServer(MinecraftServer server) { currentServer = server; }
}
