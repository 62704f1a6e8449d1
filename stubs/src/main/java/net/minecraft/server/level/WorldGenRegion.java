// Stand-in for Minecraft's WorldGenRegion (not the real class): only what the mod calls.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

/** The part of a server level that world generation works on. */
public class WorldGenRegion implements ServerLevelAccessor {
    private final ServerLevel level;

    public WorldGenRegion(ServerLevel level) {
        this.level = level;
    }

    @Override
    public ServerLevel m_6018_() { return level; }

    @Override
    public BlockState m_8055_(BlockPos pos) { return level.m_8055_(pos); }

    @Override
    public int m_141928_() { return level.m_141928_(); }

    @Override
    public int m_141937_() { return level.m_141937_(); }
}
