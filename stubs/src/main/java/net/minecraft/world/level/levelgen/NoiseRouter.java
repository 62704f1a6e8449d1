// Stand-in for Minecraft's NoiseRouter (not the real class): only what the mod calls.
package net.minecraft.world.level.levelgen;

public class NoiseRouter {
    private final DensityFunction depth;
    private final DensityFunction finalDensity;

    public NoiseRouter(DensityFunction depth, DensityFunction finalDensity) {
        this.depth = depth;
        this.finalDensity = finalDensity;
    }

    public DensityFunction depth() { return depth; }

    public DensityFunction finalDensity() { return finalDensity; }
}
