// Stand-in for Minecraft's AgeableMob (not the real class): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    /** getBreedOffspring: null when the mob has no young. */
    public AgeableMob m_142606_(ServerLevel level, AgeableMob partner) {
        return null;
    }
}
