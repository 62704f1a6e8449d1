/*
 * Drives a launched game as the Zenit hero through scripted keys, commands and ticks, then checks
 * blocks and entities on the server. Each test calls zenit, which starts a fresh world in its own
 * folder, clears a box around the player over a stone floor, picks the hero and the second hotbar
 * slot, and faces straight ahead before any setup lines run. all, holes and aim then read nearby
 * entities, count missing floor blocks and turn the player toward a target. stop ends the last
 * game after every test.
 */
package com.ixsanix.hero.zenit;

import static org.junit.jupiter.api.Assertions.*;

import com.ixsanix.data.HeroData;
import com.ixsanix.entity.GravityWellEntity;
import com.ixsanix.entity.OrbitBlockEntity;
import com.ixsanix.lunar.LunarSites;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

/** Zenit's abilities and combo played from the launcher, as Zenit on a cleared stone floor. */
class ZenitJobsTest {
    @TempDir Path dir;
    Game g;
    /**
     * Counts worlds started in this instance so each zenit call gets its own folder, w0 then w1;
     * the orbit test starts a second game within one test.
     */
    int worlds;

    @AfterEach void stop() { if (g != null) g.stop(); }

    private void run(String... lines) { for (String l : lines) g.run(l); }

    /**
     * Relative to the player's feet, the fills clear air from -10 to 10 across, 0 to 8 up and -10
     * to 22 ahead, over stone one block down; the long reach ahead puts the farthest summon, at
     * ~21, on the floor. "look 0 0" faces +z, where the tests place their targets.
     */
    private void zenit(String... setup) {
        g = Game.start(dir.resolve("w" + worlds++), false);
        run("/fill ~-10 ~ ~-10 ~10 ~8 ~22 minecraft:air", "/fill ~-10 ~-1 ~-10 ~10 ~-1 ~22 minecraft:stone",
                "/pulsar hero zenit", "key key.hotbar.2", "look 0 0");
        run(setup);
    }

    private <T extends Entity> List<T> all(Class<T> c) {
        var p = g.serverPlayer();
        // Takes every entity of the class within 40 blocks of the player's box, minus the player,
        // into a mutable list so it can be sorted.
        List<T> l = new ArrayList<>(p.m_284548_().m_6443_(c, p.m_20191_().m_82400_(40), e -> e != p));
        // Sorting on the per-entity integer makes indices follow summon order, which the tests
        // rely on when they take get(0) as the first mob summoned.
        l.sort(Comparator.comparingInt(Entity::m_19879_));
        return l;
    }

    /** Air blocks in the floor layer and the three below it, within 8 of the player. */
    private int holes() {
        var p = g.serverPlayer();
        int n = 0;
        // Scans a 17 by 4 by 17 block. Tests only compare two counts, so a rise of 6 means six
        // floor blocks were torn out.
        for (int x = -8; x <= 8; x++) for (int y = -4; y <= -1; y++) for (int z = -8; z <= 8; z++)
            if (p.m_284548_().m_8055_(p.m_20183_().m_7918_(x, y, z)).m_60795_()) n++;
        return n;
    }

    private void aim(Entity t) {
        // Vector from the player's eye to the centre of the target's box.
        Vec3 d = t.m_20191_().m_82399_().m_82546_(g.serverPlayer().m_146892_());
        // Yaw is atan2(-dx, dz) and pitch is minus the elevation angle. A target straight ahead at
        // dz 6 gives look 0 0, and one above gives a negative pitch, as "look 0 -90" does for
        // straight up.
        g.run("look " + Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_)) + " "
                + -Math.toDegrees(Math.atan2(d.f_82480_, Math.hypot(d.f_82479_, d.f_82481_))));
    }

    /**
     * Any damage counts; a mob still at full health reads false.
     */
    private static boolean hurt(LivingEntity e) { return e.m_21223_() < e.m_21233_(); }

    @Test
    void orbitRipsSixBlocksAndAFlungOneHitsAMob() {
        zenit("/summon minecraft:villager ~ ~ ~6");
        int holes = holes();
        // The first press lifts six blocks into orbit without launching them.
        run("key key.ixsanix.ability1", "tick 10");
        List<OrbitBlockEntity> orbit = all(OrbitBlockEntity.class);
        assertEquals(6, orbit.size());
        assertEquals(holes + 6, holes());
        // Where griefing is allowed, no orbit block is of the type seen on a protected site, and
        // none is in flight yet.
        assertTrue(orbit.stream().noneMatch(o -> o.blockState().m_60734_() == Blocks.f_50723_ || o.launched()));
        Villager v = all(Villager.class).get(0);
        aim(v);
        // A second press, aimed at the villager, launches a single block, and three ticks are
        // enough for it to cover the six blocks.
        run("key key.ixsanix.ability1", "tick 3");
        assertTrue(hurt(v));
        // Dot product of the villager's motion with the player's look vector; above 0.3 means it
        // was shoved along the line of flight.
        assertTrue(v.m_20184_().m_82526_(g.serverPlayer().m_20154_()) > 0.3, "knocked along the flight");
        assertEquals(5, all(OrbitBlockEntity.class).size());
    }

    @Test
    void orbitSparesBlocksWithoutGriefingOrOnAProtectedSiteAndShattersByTimeOrOwner() {
        // With mobGriefing off, the six orbit blocks still appear, but the floor keeps all its
        // blocks.
        zenit("/gamerule mobGriefing false");
        int holes = holes();
        run("key key.ixsanix.ability1", "tick 20");
        assertEquals(holes, holes());
        assertEquals(6, all(OrbitBlockEntity.class).size());
        // Looking straight up, the launched block hits nothing, so it can only end by its time
        // limit.
        run("look 0 -90", "key key.ixsanix.ability1");
        OrbitBlockEntity up = all(OrbitBlockEntity.class).stream().filter(OrbitBlockEntity::launched).findFirst().orElseThrow();
        // The block is still present 78 ticks after launch but gone within 4 more, which brackets
        // its lifetime; killing the player then clears the blocks still in orbit.
        run("tick 78");
        assertFalse(up.m_213877_());
        run("tick 4", "/kill @s", "tick 2");
        assertTrue(up.m_213877_());
        assertTrue(all(OrbitBlockEntity.class).isEmpty(), "owner dead");
        // The first game must stop before zenit reassigns g, because stop in AfterEach only
        // reaches the last one.
        g.stop();
        var site = LunarSites.nearest(0, 0, 0);
        // Teleports one block above the lunar site nearest the origin, on the Moon, then clears a
        // smaller 13 by 13 area there.
        zenit("/pulsar moon", "/tp " + site.x() + " " + (site.y() + 1) + " " + site.z());
        run("/fill ~-6 ~ ~-6 ~6 ~6 ~6 minecraft:air", "/fill ~-6 ~-1 ~-6 ~6 ~-1 ~6 minecraft:stone");
        holes = holes();
        run("key key.ixsanix.ability1", "tick 5");
        assertEquals(holes, holes());
        // On a protected site nothing is dug out, and every orbit block is of one fixed type
        // instead.
        assertTrue(all(OrbitBlockEntity.class).stream().allMatch(o -> o.blockState().m_60734_() == Blocks.f_50723_));
    }

    @Test
    void gravityWellChargedPullsAndHurtsInRangeAndCollapsesWithoutBreakingBlocks() {
        // Holding ability2 for 45 ticks before release gives a full-power well. The villagers
        // stand 3 across and 10 ahead, and 21 ahead.
        zenit("/summon minecraft:villager ~3 ~ ~10", "/summon minecraft:villager ~ ~ ~21",
                "key key.ixsanix.ability2 down", "tick 45", "key key.ixsanix.ability2 up");
        GravityWellEntity w = all(GravityWellEntity.class).get(0);
        assertEquals(1.0f, w.power(), 1e-4);
        Villager near = all(Villager.class).get(0), far = all(Villager.class).get(1);
        Vec3 farAt = far.m_20182_();
        int holes = holes();
        run("tick 30");
        // The near villager began 3 blocks to the side of the player and must end under 2.5 and
        // take damage. The far one at 21 must not move at all.
        assertTrue(near.m_20185_() < g.serverPlayer().m_20185_() + 2.5, "pulled in");
        assertTrue(hurt(near));
        assertEquals(farAt, far.m_20182_());
        // 120 ticks after release the well has collapsed and left every floor block in place.
        run("tick 90");
        assertTrue(w.m_213877_());
        assertEquals(holes, holes());
    }

    @Test
    void gravityWellTapIsWeakAndAHeldChargeReleasesItself() {
        // A single tap with one tick of hold gives a weak well, under 0.4 power.
        zenit("key key.ixsanix.ability2", "tick 1");
        assertTrue(all(GravityWellEntity.class).get(0).power() < 0.4f);
        // After 75 ticks the key is held for 79: no well yet, and charging reads 1. Two ticks
        // later the well has released itself at full power and charging reads -1.
        run("tick 75", "key key.ixsanix.ability2 down", "tick 79");
        assertTrue(all(GravityWellEntity.class).isEmpty());
        assertEquals(1, HeroData.get(g.serverPlayer()).charging());
        run("tick 2");
        assertEquals(1.0f, all(GravityWellEntity.class).get(0).power(), 1e-4);
        assertEquals(-1, HeroData.get(g.serverPlayer()).charging());
    }

    @Test
    void gravitySlamShocksOnTheGroundAndDivesFromTheAir() {
        // A ground slam hurts the zombie 3 blocks ahead but not the one at 7.
        zenit("/summon minecraft:zombie ~ ~ ~3", "/summon minecraft:zombie ~ ~ ~7", "key key.ixsanix.ability3");
        Zombie near = all(Zombie.class).get(0), far = all(Zombie.class).get(1);
        assertTrue(hurt(near));
        assertFalse(hurt(far));
        HeroData d = HeroData.get(g.serverPlayer());
        // After an 80-tick wait, flight is toggled on and jump held for 12 ticks to climb.
        // Pressing ability3 in the air ends flight and starts a dive.
        run("tick 80", "key key.ixsanix.flight", "key key.jump down", "tick 12", "key key.jump up", "key key.ixsanix.ability3");
        assertTrue(d.slamming() && !d.flying());
        // Within 40 ticks the player lands, the dive ends, and its impact reaches the zombie at 7
        // that the ground slam missed.
        run("tick 40");
        assertTrue(g.serverPlayer().m_20096_() && !d.slamming());
        assertTrue(hurt(far));
    }

    @Test
    void weightlessLiftsTheNearestSixInSightAndSlamsWithSneak() {
        // The stone block at x 1 to 3, z 6 hides the villager at (2, 8), which is summoned first
        // and so is index 0. The zombie stands behind the player.
        zenit("/fill ~1 ~ ~6 ~3 ~3 ~6 minecraft:stone", "/summon minecraft:villager ~2 ~ ~8",
                "/summon minecraft:zombie ~ ~ ~-4");
        // Seven villagers in a row at x -1, z 3, 4.5 and so on up to 12, which become indices 1 to
        // 7.
        for (int i = 0; i < 7; i++) run("/summon minecraft:villager ~-1 ~ ~" + (3 + 1.5 * i));
        run("key key.ixsanix.ability4");
        List<Villager> v = all(Villager.class);
        // Only the six nearest in sight get the effect: indices 1 to 6 do, and the one at z 12
        // does not.
        for (int i = 1; i <= 6; i++) assertTrue(v.get(i).m_21023_(MobEffects.f_19620_), "row " + i);
        assertFalse(v.get(7).m_21023_(MobEffects.f_19620_), "seventh");
        assertFalse(v.get(0).m_21023_(MobEffects.f_19620_), "behind the wall");
        assertFalse(all(Zombie.class).get(0).m_21023_(MobEffects.f_19620_), "behind the player");
        run("tick 60");
        aim(v.get(1));
        // Sneak plus ability4, aimed at a lifted villager, hurts it, gives it a second effect and
        // drives it down faster than 1 block per tick.
        run("key key.sneak down", "key key.ixsanix.ability4");
        assertTrue(v.get(1).m_21023_(MobEffects.f_19597_) && hurt(v.get(1)));
        assertTrue(v.get(1).m_20184_().f_82480_ < -1);
    }

    @Test
    void comboRestartsAfterItsWindowAndEndsInACollapseThatPullsMobsIn() {
        // Three stone walls box in the warden, summoned 2.5 ahead, while the zombie stands 2
        // blocks behind the player.
        zenit("/fill ~-2 ~ ~4 ~2 ~4 ~4 minecraft:stone", "/fill ~-2 ~ ~1 ~-2 ~4 ~4 minecraft:stone",
                "/fill ~2 ~ ~1 ~2 ~4 ~4 minecraft:stone", "/summon ixsanix:lunar_warden ~ ~ ~2.5",
                "/summon minecraft:zombie ~ ~ ~-2");
        // Index 0 is the warden, summoned before the zombie.
        LivingEntity w = all(LivingEntity.class).get(0);
        Zombie z = all(Zombie.class).get(0);
        HeroData d = HeroData.get(g.serverPlayer());
        aim(w);
        // Thirty ticks between the first two hits lets the combo window lapse, so the second hit
        // starts over at step 0.
        run("attack", "tick 30");
        aim(w);
        run("attack");
        assertEquals(0, d.comboStep());
        // Hits 5 ticks apart stay in the window and advance one step each, from 1 up to 4.
        for (int step = 1; step < 5; step++) {
            run("tick 5");
            aim(w);
            run("attack");
            assertEquals(step, d.comboStep());
        }
        // Once step 4 is reached, the zombie behind the player carries the effect and is hurt, and
        // the warden carries the effect too.
        assertTrue(z.m_21023_(MobEffects.f_19597_) && hurt(z), "pulled in by the collapse");
        assertTrue(w.m_21023_(MobEffects.f_19597_));
    }
}
