// Stand-in for Minecraft's RandomState (not the real class): only what the mod calls.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.biome.Climate;

public class RandomState {
    private final NoiseRouter router;
    private final Climate.Sampler sampler;

    public RandomState(NoiseRouter router, Climate.Sampler sampler) {
        this.router = router;
        this.sampler = sampler;
    }

    public NoiseRouter router() { return router; }

    public Climate.Sampler m_224579_() { return sampler; }
}
