// Stand-in for Minecraft's LevelChunk (not the real class): only what the mod calls.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/** A loaded chunk of a level: its blocks in 16-high sections (null = all air), and its heightmaps. */
public class LevelChunk extends ChunkAccess {
    private final Level level;
    private final BlockState[][] sections;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos);
        this.level = level;
        this.sections = new BlockState[(level.m_141928_() + 15) >> 4][];
        for (Heightmap.Types t : Heightmap.Types.values()) m_6005_(t);
    }

    public Level getLevel() { return level; }

    private static int index(int x, int y, int z) { return (y & 15) << 8 | (z & 15) << 4 | (x & 15); }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        int y = pos.m_123342_() - m_141937_();
        BlockState[] sec = y < 0 || y >= m_141928_() ? null : sections[y >> 4];
        BlockState s = sec == null ? null : sec[index(pos.m_123341_(), y, pos.m_123343_())];
        return s != null ? s : Blocks.f_50016_.m_49966_();
    }

    @Override
    public BlockState m_6978_(BlockPos pos, BlockState state, boolean moved) {
        int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
        if (y < m_141937_() || y >= m_151558_()) return null;
        int ry = y - m_141937_();
        BlockState[] sec = sections[ry >> 4];
        if (sec == null) {
            if (state.m_60795_()) return null;
            sec = sections[ry >> 4] = new BlockState[4096];
        }
        int i = index(x, ry, z);
        BlockState old = sec[i];
        sec[i] = state.m_60795_() ? null : state;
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
