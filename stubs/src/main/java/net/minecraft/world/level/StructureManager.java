// Stand-in for Minecraft's StructureManager (not the real class): only what the mod calls.
package net.minecraft.world.level;

public class StructureManager {
}
