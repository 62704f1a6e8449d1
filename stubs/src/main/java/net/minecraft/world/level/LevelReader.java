// Stand-in for Minecraft's LevelReader (not the real type): only what the mod calls.
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {
}
