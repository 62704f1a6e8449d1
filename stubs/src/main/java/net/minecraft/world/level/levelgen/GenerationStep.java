// Stand-in for Minecraft's GenerationStep (not the real class): only what the mod calls.
package net.minecraft.world.level.levelgen;

public class GenerationStep {
    public enum Carving { AIR, LIQUID }
}
