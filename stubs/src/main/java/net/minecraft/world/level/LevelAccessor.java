// Stand-in for Minecraft's LevelAccessor (not the real type): only what the mod calls.
package net.minecraft.world.level;

public interface LevelAccessor extends LevelReader {
}
