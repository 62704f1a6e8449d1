// Stand-in for Minecraft's LevelChunk (not the real class): only what the mod calls.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/** A loaded chunk of a level: its non-air blocks by local position, and its heightmaps. */
public class LevelChunk extends ChunkAccess {
    private final Level level;
    private final Map<Integer, BlockState> blocks = new HashMap<>();

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos);
        this.level = level;
        for (Heightmap.Types t : Heightmap.Types.values()) m_6005_(t);
    }

    public Level getLevel() { return level; }

    private static int key(int x, int y, int z) { return y << 8 | (z & 15) << 4 | (x & 15); }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState s = blocks.get(key(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()));
        return s != null ? s : Blocks.f_50016_.m_49966_();
    }

    @Override
    public BlockState m_6978_(BlockPos pos, BlockState state, boolean moved) {
        int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
        if (y < m_141937_() || y >= m_151558_()) return null;
        int k = key(x, y, z);
        BlockState old = state.m_60795_() ? blocks.remove(k) : blocks.put(k, state);
        if (old == null) old = Blocks.f_50016_.m_49966_();
        if (old == state) return null;
        for (Heightmap h : heightmaps.values()) h.m_64249_(x & 15, y, z & 15, state);
        return old;
    }

    /** A LevelChunk is a real chunk, never the empty placeholder. */
    public boolean m_6430_() { return false; }

    @Override
    public int m_141928_() { return level.m_141928_(); }

    @Override
    public int m_141937_() { return level.m_141937_(); }
}
