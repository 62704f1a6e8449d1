// Stand-in for Minecraft's ClientLevel (not the real class): only what the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** The client's copy of the level the player is in; the launcher mirrors the server level into it. */
public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension, int minBuildHeight, int height) {
        super(dimension, true, minBuildHeight, height);
    }
}
