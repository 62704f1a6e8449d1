// Stand-in for Minecraft's ChunkAccess (not the real class): only what the mod calls.
package net.minecraft.world.level.chunk;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public abstract class ChunkAccess implements BlockGetter {
    protected final ChunkPos chunkPos;
    protected final Map<Heightmap.Types, Heightmap> heightmaps = new EnumMap<>(Heightmap.Types.class);

    protected ChunkAccess(ChunkPos pos) {
        this.chunkPos = pos;
    }

    public ChunkPos m_7697_() { return chunkPos; }

    public Heightmap m_6005_(Heightmap.Types type) {
        return heightmaps.computeIfAbsent(type, t -> new Heightmap(this, t));
    }

    /** Top block y of the column at chunk-local x, z (min build height - 1 when empty). */
    public int m_5885_(Heightmap.Types type, int x, int z) {
        return m_6005_(type).getFirstAvailable(x & 15, z & 15) - 1;
    }

    /** Sets a block; returns the previous state, or null when nothing changed. */
    public abstract BlockState m_6978_(BlockPos pos, BlockState state, boolean moved);
}
