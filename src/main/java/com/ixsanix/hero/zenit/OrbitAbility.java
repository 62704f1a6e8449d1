/*
 * On press, this either flings one block that already orbits the player or, if none do, tears
 * blocks out of the ground nearby and spawns them as orbiting entities. Blocks are removed only
 * when the checked game rule is on, and each is recorded with WorldRewind first. Otherwise the
 * copies orbit while the ground stays intact. Any slots still empty after sampling are filled with
 * a default block, so the rip path always spawns COUNT entities.
 */
package com.ixsanix.hero.zenit;

import com.ixsanix.data.HeroData;
import com.ixsanix.entity.OrbitBlockEntity;
import com.ixsanix.hero.Ability;
import com.ixsanix.hero.echo.WorldRewind;
import com.ixsanix.lunar.LunarEvents;
import com.ixsanix.registry.ModSounds;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Rip up to 6 blocks and orbit them; press again while they orbit = fling one. */
public class OrbitAbility extends Ability {

    public static final int COUNT = 6;

    public OrbitAbility() { super("orbit", 8, 4f); }

    @Override
    public boolean onPress(ServerPlayer p, HeroData d) {
        ServerLevel lvl = p.m_284548_();
        List<OrbitBlockEntity> mine = OrbitBlockEntity.orbitingAround(p);
        // The cast is triggered before the branch, so both flinging and ripping count as a cast.
        d.triggerCast(lvl.m_46467_());

        if (!mine.isEmpty()) {
            // Each block is scored by the dot product of the eye-to-block direction and the look
            // vector. A score of 1 means dead ahead and -1 means directly behind.
            Vec3 look = p.m_20154_();
            // throw the one lying most in the look direction (or the first)
            OrbitBlockEntity best = mine.stream()
                    .max(Comparator.comparingDouble(e ->
                            e.m_20182_().m_82546_(p.m_146892_()).m_82541_().m_82526_(look)))
                    .orElse(mine.get(0));
            best.launch(look);
            return true;
        }

        // rip up blocks near the player (1.5-4 blocks out), respecting the gamerule
        boolean grief = lvl.m_46469_().m_46207_(GameRules.f_46132_);
        int spawned = 0;
        BlockPos base = p.m_20183_();
        // At most 80 random columns are sampled, and each gives at most one block, so sparse
        // terrain can leave slots for the top-up loop.
        for (int tries = 0; tries < 80 && spawned < COUNT; tries++) {
            double a = p.m_217043_().m_188500_() * Math.PI * 2;
            // The radius runs from 1.5 to 4.0 and is rounded to whole blocks. For example, angle 0
            // with r = 2.6 picks the column 3 blocks along +x.
            double r = 1.5 + p.m_217043_().m_188500_() * 2.5;
            BlockPos col = base.m_7918_((int) Math.round(Math.cos(a) * r), 0, (int) Math.round(Math.sin(a) * r));
            // find topmost solid block in column
            for (int dy = 0; dy >= -3; dy--) {
                // dy - 1 scans from one below the player's block down to four below.
                BlockPos pos = col.m_7918_(0, dy - 1, 0);
                if (LunarEvents.protectedBlock(lvl, pos)) continue;
                BlockState s = lvl.m_8055_(pos);
                // The scan moves deeper past air, states that carry a block entity and states
                // holding fluid.
                if (s.m_60795_() || s.m_155947_() || !s.m_60819_().m_76178_()) continue;
                float hard = s.m_60800_(lvl, pos);
                // Here the column is abandoned rather than scanned further. This happens for
                // negative-hardness or harder-than-5 blocks, blocks failing the m_60838_ check, or
                // blocks with anything but air above them. So only an exposed top block is taken.
                if (hard < 0 || hard > 5f || !s.m_60838_(lvl, pos) || !lvl.m_8055_(pos.m_7494_()).m_60795_()) break;

                // record for rewind, then remove
                if (grief) {
                    WorldRewind.recordBlock(lvl, pos);
                    lvl.m_46953_(pos, false, p);
                }
                // The running count is passed in, giving each orbiting block a distinct index from
                // 0 to 5.
                OrbitBlockEntity e = new OrbitBlockEntity(lvl, p, s, spawned, pos.m_252807_());
                lvl.m_7967_(e);
                spawned++;
                break;
            }
        }
        // top up with placeholder blocks if the terrain ran out
        for (; spawned < COUNT; spawned++) {
            // Placeholder blocks start one block above the player's feet.
            OrbitBlockEntity e = new OrbitBlockEntity(lvl, p, Blocks.f_50723_.m_49966_(), spawned,
                    p.m_20182_().m_82520_(0, 1, 0));
            lvl.m_7967_(e);
        }
        lvl.m_5594_(null, p.m_20183_(), ModSounds.ORBIT_RIP.get(), SoundSource.PLAYERS, 1.2f, 1.0f);
        lvl.m_5594_(null, p.m_20183_(), SoundEvents.f_11993_, SoundSource.PLAYERS, 0.6f, 0.5f);
        // Heat is added only on the rip path, because the fling path has already returned.
        d.addHeat(8f);
        return true;
    }
}
