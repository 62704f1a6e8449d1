// Stand-in for Minecraft's BlockState (not the real class): only what the mod calls.
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;
    public final int id;

    /** States are made and interned by their Block (see Block.stateOf). */
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values, int id) {
        this.owner = owner;
        this.values = values;
        this.id = id;
    }

    public Block m_60734_() { return owner; }

    /** The state's property values (StateHolder.getValues). */
    public Map<Property<?>, Comparable<?>> getValues() { return java.util.Collections.unmodifiableMap(values); }

    public boolean m_60713_(Block block) { return owner == block; }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property))
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        return owner.stateOf(property, value, values);
    }

    public boolean m_60795_() { return owner.properties.isAir; }

    /** Solid to movement: has collision and fills its whole cube. */
    public boolean blocksMotion() { return owner.properties.hasCollision && owner.properties.canOcclude; }

    /**
     * Only air gets INVISIBLE here; the game asks the block, so a chest, for example, answers
     * ENTITYBLOCK_ANIMATED.
     */
    public RenderShape m_60799_() { return m_60795_() ? RenderShape.INVISIBLE : RenderShape.MODEL; }

    public float m_60800_(BlockGetter level, BlockPos pos) { return owner.properties.destroyTime; }

    public FluidState m_60819_() { return owner.properties.fluid; }

    public SoundType m_60827_() { return owner.properties.soundType; }

    public int getLightEmission() { return owner.properties.lightEmission.applyAsInt(this); }

    public boolean m_155947_() { return owner.hasBlockEntity(); }

    public boolean m_60838_(BlockGetter level, BlockPos pos) { return blocksMotion(); }

    public boolean m_60828_(BlockGetter level, BlockPos pos) { return blocksMotion(); }

    @Override
    public String toString() {
        // The game writes the values as [name=value,...], while Map.toString here writes braces
        // with a space after each comma.
        return values.isEmpty() ? "Block{" + owner + "}" : "Block{" + owner + "}" + values;
    }
}
