// Stand-in for Minecraft's BlockEntity (not the real class): only what the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    protected final BlockPos worldPosition;
    protected BlockState blockState;
    protected Level level;
    /** The block entity's saved fields, kept as a tag by this stand-in. */
    private CompoundTag data = new CompoundTag();
    private boolean changed;

    protected BlockEntity(BlockPos pos, BlockState state) {
        this.worldPosition = pos;
        this.blockState = state;
    }

    public BlockPos getBlockPos() { return worldPosition; }

    public void setLevel(Level level) { this.level = level; }

    public void m_142466_(CompoundTag tag) { this.data = tag.m_6426_(); }

    public CompoundTag m_187480_() { return data.m_6426_(); }

    public void m_6596_() { this.changed = true; }
}
