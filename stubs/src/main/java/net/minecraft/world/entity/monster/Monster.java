// Stand-in for Minecraft's Monster (not the real class): only what the mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Monster extends PathfinderMob implements Enemy {
    protected Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 5;
    }

    /** createMonsterAttributes */
    public static AttributeSupplier.Builder m_33035_() {
        return Mob.m_21552_().m_22266_(Attributes.f_22281_);
    }

    /** checkMonsterSpawnRules: not peaceful, dark enough, and solid ground below. */
    public static boolean m_219019_(EntityType<? extends Monster> type, ServerLevelAccessor level, MobSpawnType reason,
                                    BlockPos pos, RandomSource random) {
        Level l = level.m_6018_();
        if (l.m_46791_() == Difficulty.PEACEFUL) return false;
        int sky = l.m_45517_(LightLayer.SKY, pos);
        if (sky > random.m_188503_(32)) return false;
        // The darkening here is a fixed 11 between 13000 and 23000 day ticks and 0 otherwise; the
        // game uses the level's sky darkening, which changes gradually and with weather.
        long time = l.getDayTime() % 24000L;
        int darken = time > 13000L && time < 23000L ? 11 : 0;
        int light = Math.max(l.m_45517_(LightLayer.BLOCK, pos), sky - darken);
        if (light > random.m_188503_(8) || l.m_45517_(LightLayer.BLOCK, pos) > 0) return false;
        return reason == MobSpawnType.COMMAND || l.m_8055_(pos.m_7495_()).blocksMotion();
    }
}
