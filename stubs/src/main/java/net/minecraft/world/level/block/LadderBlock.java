// Stand-in for Minecraft's LadderBlock (not the real class): only what the mod calls.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class LadderBlock extends Block {
    public static final DirectionProperty f_54337_ = new DirectionProperty("facing");

    public LadderBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(Map.of(f_54337_, Direction.NORTH));
    }
}
