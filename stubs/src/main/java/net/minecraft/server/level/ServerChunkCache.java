// Stand-in for Minecraft's ServerChunkCache (not the real class): only what the mod calls.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.levelgen.RandomState;

public class ServerChunkCache extends ChunkSource {
    private final ChunkGenerator generator;
    private final RandomState randomState;

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator, RandomState randomState) {
        super(level);
        this.generator = generator;
        this.randomState = randomState;
    }

    public ChunkGenerator m_8481_() { return generator; }

    public RandomState m_214994_() { return randomState; }
}
