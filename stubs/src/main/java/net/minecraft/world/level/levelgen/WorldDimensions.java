// Stand-in for Minecraft's WorldDimensions (not the real class): only what the mod calls.
package net.minecraft.world.level.levelgen;

import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;

/** The generator of each dimension of a new world. */
public class WorldDimensions {
    public final Map<ResourceKey<Level>, ChunkGenerator> dimensions;

    public WorldDimensions(Map<ResourceKey<Level>, ChunkGenerator> dimensions) {
        this.dimensions = dimensions;
    }
}
