// Stand-in for Minecraft's BiomeManager (not the real class): only what the mod calls.
package net.minecraft.world.level.biome;

public class BiomeManager {
}
