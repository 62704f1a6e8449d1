// Stand-in for Minecraft's LevelChunk (not the real class): only what the mod calls.
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/** A loaded chunk of a level: its blocks in 16-high sections (null = all air), and its heightmaps. */
public class LevelChunk extends ChunkAccess {
    private final Level level;
    private final BlockState[][] sections;
    /** Blocks changed since the chunk was generated or last saved. */
    private boolean unsaved;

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
        // Unlike the game's chunk, no onRemove or onPlace callbacks run and no block entity is
        // created or removed; only the section array, the unsaved flag and the heightmaps change.
        unsaved = true;
        for (Heightmap h : heightmaps.values()) h.m_64249_(x & 15, y, z & 15, state);
        return old;
    }

    public boolean isUnsaved() { return unsaved; }

    public void setUnsaved(boolean unsaved) { this.unsaved = unsaved; }

    /** The blocks as the game saves them (ChunkSerializer): per non-empty section, Y and block_states {palette, data}. */
    public CompoundTag saveBlocks() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("xPos", chunkPos.f_45578_);
        tag.m_128405_("zPos", chunkPos.f_45579_);
        ListTag list = new ListTag();
        for (int i = 0; i < sections.length; i++) {
            if (sections[i] == null) continue;
            List<BlockState> palette = new ArrayList<>();
            Map<BlockState, Integer> index = new HashMap<>();
            int[] data = new int[4096];
            for (int j = 0; j < 4096; j++) {
                BlockState s = sections[i][j] == null ? Blocks.f_50016_.m_49966_() : sections[i][j];
                data[j] = index.computeIfAbsent(s, k -> { palette.add(k); return palette.size() - 1; });
            }
            ListTag paletteTag = new ListTag();
            for (BlockState s : palette) paletteTag.add(NbtUtils.writeBlockState(s));
            CompoundTag states = new CompoundTag();
            states.m_128365_("palette", paletteTag);
            // The game packs these indices into a long array using only as many bits per entry as
            // the palette needs, and leaves it out when the palette holds one state; here every
            // block takes a whole int.
            states.m_128385_("data", data);
            CompoundTag section = new CompoundTag();
            section.m_128405_("Y", (m_141937_() >> 4) + i);
            section.m_128365_("block_states", states);
            list.add(section);
        }
        tag.m_128365_("sections", list);
        return tag;
    }

    /** Puts back the blocks written by saveBlocks (heightmaps follow); the chunk is then as saved. */
    public void loadBlocks(CompoundTag tag) {
        ListTag list = tag.m_128437_("sections", 10);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int n = 0; n < list.size(); n++) {
            CompoundTag section = list.getCompound(n);
            int y0 = section.m_128451_("Y") << 4;
            CompoundTag states = section.m_128469_("block_states");
            ListTag paletteTag = states.m_128437_("palette", 10);
            BlockState[] palette = new BlockState[paletteTag.size()];
            for (int i = 0; i < palette.length; i++) palette[i] = NbtUtils.readBlockState(paletteTag.getCompound(i));
            int[] data = states.m_128465_("data");
            for (int j = 0; j < data.length && j < 4096; j++) {
                BlockState s = data[j] >= 0 && data[j] < palette.length ? palette[data[j]] : null;
                if (s == null || s.m_60795_()) continue;
                m_6978_(p.m_122178_(chunkPos.m_45604_() + (j & 15), y0 + (j >> 8), chunkPos.m_45605_() + (j >> 4 & 15)), s, false);
            }
        }
        unsaved = false;
    }

    /** A LevelChunk is a real chunk, never the empty placeholder. */
    public boolean m_6430_() { return false; }

    @Override
    public int m_141928_() { return level.m_141928_(); }

    @Override
    public int m_141937_() { return level.m_141937_(); }
}
