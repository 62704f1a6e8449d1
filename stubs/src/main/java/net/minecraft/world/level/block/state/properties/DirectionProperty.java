// Stand-in for Minecraft's DirectionProperty (not the real class): only what the mod calls.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public class DirectionProperty extends Property<Direction> {
    public DirectionProperty(String name) {
        super(name, Direction.class);
    }
}
