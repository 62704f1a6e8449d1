// Stand-in for Minecraft's BlockBehaviour (not the real class): only what the mod calls.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;

public abstract class BlockBehaviour {

    public static class Properties {
        public MapColor mapColor;
        public float destroyTime;
        public float explosionResistance;
        public boolean requiresCorrectToolForDrops;
        public SoundType soundType = SoundType.f_56742_;
        public ToIntFunction<BlockState> lightEmission = s -> 0;
        public boolean hasCollision = true;
        public boolean canOcclude = true;
        public boolean isAir;
        /** The fluid a block holds (water); empty for every other block. */
        public FluidState fluid = FluidState.EMPTY;

        public static Properties m_284310_() { return new Properties(); }

        public Properties m_284180_(MapColor color) { this.mapColor = color; return this; }

        public Properties m_60978_(float strength) { return m_60913_(strength, strength); }

        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        public Properties m_60999_() { this.requiresCorrectToolForDrops = true; return this; }

        public Properties m_60918_(SoundType sound) { this.soundType = sound; return this; }

        public Properties m_60953_(ToIntFunction<BlockState> light) { this.lightEmission = light; return this; }

        public Properties noCollission() { this.hasCollision = false; this.canOcclude = false; return this; }

        public Properties noOcclusion() { this.canOcclude = false; return this; }

        /**
         * In the game, air() only sets the air flag; here it also turns off collision and
         * occlusion.
         */
        public Properties air() { this.isAir = true; return noCollission(); }

        /** A fluid block: no collision, holds the fluid. */
        public Properties liquid(FluidState fluid) { this.fluid = fluid; return noCollission(); }
    }
}
