// Stand-in for Minecraft's Heightmap (not the real class): only what the mod calls.
package net.minecraft.world.level.levelgen;

import java.util.Arrays;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

/** First free y above the highest matching block, per column of a chunk. */
public class Heightmap {
    private final ChunkAccess chunk;
    private final Types type;
    private final int[] data = new int[256];

    public Heightmap(ChunkAccess chunk, Types type) {
        this.chunk = chunk;
        this.type = type;
        Arrays.fill(data, chunk.m_141937_());
    }

    /** Records a block set at chunk-local x, z; true when the column's height changed. */
    public boolean m_64249_(int x, int y, int z, BlockState state) {
        int i = (x & 15) + (z & 15) * 16;
        int first = data[i];
        if (y <= first - 2) return false;
        if (type.isOpaque.test(state)) {
            if (y >= first) {
                data[i] = y + 1;
                return true;
            }
        } else if (first - 1 == y) {
            BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
            int min = chunk.m_141937_();
            for (int yy = y - 1; yy >= min; yy--) {
                if (type.isOpaque.test(chunk.m_8055_(p.m_122178_(chunk.m_7697_().m_45604_() + (x & 15), yy,
                        chunk.m_7697_().m_45605_() + (z & 15))))) {
                    data[i] = yy + 1;
                    return true;
                }
            }
            data[i] = min;
            return true;
        }
        return false;
    }

    public int getFirstAvailable(int x, int z) { return data[(x & 15) + (z & 15) * 16]; }

    public enum Types {
        WORLD_SURFACE_WG(s -> !s.m_60795_()),
        WORLD_SURFACE(s -> !s.m_60795_()),
        OCEAN_FLOOR_WG(BlockState::blocksMotion),
        OCEAN_FLOOR(BlockState::blocksMotion),
        MOTION_BLOCKING(s -> s.blocksMotion() || !s.m_60819_().m_76178_()),
        MOTION_BLOCKING_NO_LEAVES(s -> s.blocksMotion() || !s.m_60819_().m_76178_());

        final Predicate<BlockState> isOpaque;

        Types(Predicate<BlockState> isOpaque) { this.isOpaque = isOpaque; }

        /** The blocks this heightmap counts. */
        public Predicate<BlockState> isOpaque() { return isOpaque; }
    }
}
