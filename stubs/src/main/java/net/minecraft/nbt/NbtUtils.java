// Stand-in for Minecraft's NbtUtils (not the real class): block states to and from NBT, for the host's chunk saving.
package net.minecraft.nbt;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

public final class NbtUtils {
    /** {Name: block id, Properties: {property: value}} as the game writes a block state. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static CompoundTag writeBlockState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        tag.m_128359_("Name", String.valueOf(id));
        if (!state.getValues().isEmpty()) {
            CompoundTag props = new CompoundTag();
            for (Map.Entry<Property<?>, Comparable<?>> e : state.getValues().entrySet())
                props.m_128359_(e.getKey().getName(), ((Property) e.getKey()).getName(e.getValue()));
            tag.m_128365_("Properties", props);
        }
        return tag;
    }

    /** The state written by writeBlockState: air for an unknown block, the default value for an unknown property value. */
    public static BlockState readBlockState(CompoundTag tag) {
        Block block = tag.m_128441_("Name") ? ForgeRegistries.BLOCKS.getValue(new ResourceLocation(tag.m_128461_("Name"))) : null;
        if (block == null) return Blocks.f_50016_.m_49966_();
        BlockState state = block.m_49966_();
        if (tag.m_128441_("Properties")) {
            CompoundTag props = tag.m_128469_("Properties");
            for (Property<?> p : state.getValues().keySet())
                if (props.m_128441_(p.getName())) state = withValue(state, p, props.m_128461_(p.getName()));
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String value) {
        return property.getValue(value).map(v -> state.m_61124_(property, v)).orElse(state);
    }

    private NbtUtils() {}
}
