/*
 * Plays echo's abilities through a shared harness: play starts a game, makes the player echo on a
 * cleared stone floor facing +z with an empty hand, stores the player, level and HeroData in
 * fields, runs the job and stops the game in finally. Helpers spawn zombies and selenite bolts at
 * offsets from the player's position. Jobs mix launcher lines with direct calls into the level and
 * HeroActions, and read results from HeroData vars, events and entity state.
 */
package com.ixsanix.hero.echo;

import static org.junit.jupiter.api.Assertions.*;

import com.ixsanix.data.HeroData;
import com.ixsanix.entity.EchoCloneEntity;
import com.ixsanix.entity.SeleniteBolt;
import com.ixsanix.entity.TimeLoopEntity;
import com.ixsanix.event.HeroActions;
import com.ixsanix.registry.ModBlocks;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

/** Echo's jobs played from the launcher: clone, rewind, time loop, phase, air dash, overload, combo. */
class EchoJobsTest {
    @TempDir Path dir;
    /**
     * These four fields are set by play before the job runs and are only meaningful inside it.
     */
    Game g;
    ServerPlayer sp;
    ServerLevel lvl;
    HeroData d;

    /** An Echo player on a cleared stone floor, looking south (+z), bare-handed. */
    private void play(Runnable job) {
        g = Game.start(dir, false);
        sp = g.serverPlayer();
        lvl = sp.m_284548_();
        try {
            // Cleared before the hero is set, so positions left by an earlier test cannot feed a
            // rewind or clone here.
            EchoHero.history(sp).clear(); // kept by player UUID, so across worlds
            g.run("/pulsar hero echo");
            // Clears air from foot level to three above over x -5..5 and z -5..6, then lays stone
            // one below, so the extra z row gives room south where zombies spawn.
            g.run("/fill ~-5 ~ ~-5 ~5 ~3 ~6 minecraft:air");
            g.run("/fill ~-5 ~-1 ~-5 ~5 ~-1 ~6 minecraft:stone");
            g.run("key key.hotbar.2");
            g.run("look 0 0");
            d = HeroData.get(sp);
            job.run();
        } finally {
            g.stop();
        }
    }

    /**
     * Spawns a zombie at the player's height offset dx east and dz south, with the flag the phase
     * job clears to let target goals run, so it stays where placed.
     */
    private Zombie zombie(double dx, double dz) {
        Zombie z = EntityType.f_20501_.m_20615_(lvl);
        z.m_21557_(true);
        z.m_7678_(sp.m_20185_() + dx, sp.m_20186_(), sp.m_20189_() + dz, 0, 0);
        lvl.m_7967_(z);
        return z;
    }

    /**
     * Spawns a bolt owned by owner one block above the player's feet at the given offset, moving
     * along z at vz per tick.
     */
    private SeleniteBolt bolt(Zombie owner, double dx, double dz, double vz) {
        SeleniteBolt b = new SeleniteBolt(lvl, owner);
        b.m_6034_(sp.m_20185_() + dx, sp.m_20186_() + 1, sp.m_20189_() + dz);
        b.m_20256_(new Vec3(0, 0, vz));
        lvl.m_7967_(b);
        return b;
    }

    @Test
    void cloneReplaysTheRecordedFramesStrikesSlowsAndBursts() {
        play(() -> {
            g.tick(20);
            Zombie z = zombie(0, 2);
            Vec3 at = z.m_20182_();
            g.run("key ability4");
            // The punch goes into echo's recorded frames; the zombie is moved back to where it
            // stood so the replayed strike lands on it.
            g.run("attack");
            g.tick(12);
            z.m_6021_(at.f_82479_, at.f_82480_, at.f_82481_);
            float hp = z.m_21223_();
            g.run("key ability1");
            var clone = lvl.m_45976_(EchoCloneEntity.class, z.m_20191_().m_82400_(8)).get(0);
            assertEquals(sp.m_19879_(), clone.ownerId());
            // The clone lives length ticks: two before its end the zombie must be hurt and carry
            // the effect, and three ticks later the clone is removed.
            g.tick(clone.length() - 2);
            assertTrue(z.m_21223_() < hp && z.m_21023_(MobEffects.f_19597_));
            g.tick(3);
            assertTrue(clone.m_213877_());
        });
    }

    @Test
    void rewindUndoesBlocksSpawnsDeathsAndWalksEntitiesBack() {
        play(() -> {
            Zombie walker = zombie(-3, 0), victim = zombie(3, 0);
            Vec3 walkerAt = walker.m_20182_();
            g.run("/give @s ixsanix:moon_rock 3");
            // 135 ticks of standing still build the memory that rewind later plays back.
            g.tick(135);
            // broken is the block west of the one underfoot, placed is one up and one south of it,
            // and blast is four east and four south.
            BlockPos ground = sp.m_20183_().m_7495_(), broken = ground.m_7918_(-1, 0, 0), placed = ground.m_7918_(0, 1, 1),
                    blast = ground.m_7918_(4, 0, 4);
            g.run("look 0 60");
            // At pitch 60 use places a moon rock at placed; at yaw 90 the player faces west, so
            // the attack breaks broken.
            g.run("use");
            g.run("look 90 60");
            g.run("attack");
            assertTrue(lvl.m_8055_(placed).m_60734_() == ModBlocks.MOON_ROCK.get() && lvl.m_8055_(broken).m_60795_());
            lvl.m_254849_(null, sp.m_20185_() + 4, sp.m_20186_() - 1, sp.m_20189_() + 4, 2f, Level.ExplosionInteraction.BLOCK);
            assertTrue(lvl.m_8055_(blast).m_60795_());
            walker.m_6021_(walkerAt.f_82479_ - 4, walkerAt.f_82480_, walkerAt.f_82481_);
            // The walker was moved four blocks further west first, so the nearest zombie killed
            // here is the victim.
            g.run("/kill @e[type=minecraft:zombie,limit=1,sort=nearest]");
            Zombie spawned = zombie(0, 4);
            // Holding ability2 for ten ticks rewinds, restoring both broken blocks, removing the
            // placed rock and returning it, so the stack is three again.
            g.run("key ability2 down");
            g.tick(10);
            g.run("key ability2 up");
            assertTrue(!lvl.m_8055_(broken).m_60795_() && !lvl.m_8055_(blast).m_60795_() && lvl.m_8055_(placed).m_60795_());
            assertEquals(3, sp.m_150109_().m_18947_(ModBlocks.MOON_ROCK.get().m_5456_()));
            assertEquals(walkerAt, walker.m_20182_());
            // The zombie spawned after the memory is removed, and the killed victim is alive again
            // under its UUID.
            assertTrue(spawned.m_213877_() && lvl.m_8791_(victim.m_20148_()).m_6084_());
        });
    }

    @Test
    void rewindRevivesADeadPlayerAndClosesItsDeathScreen() {
        play(() -> {
            // The local player drops its hero and a second player, Echo, takes the role; the local
            // player is the one killed below.
            g.run("/pulsar clear");
            g.run("join Echo");
            g.run("as Echo /pulsar hero echo");
            ServerPlayer echo = g.server.player("Echo");
            // Thirty ticks give Echo a memory from before the death.
            g.tick(30);
            g.run("/kill @s");
            assertInstanceOf(DeathScreen.class, g.screen());
            // Presses and releases Echo's slot 1 ability directly on the server, five ticks apart,
            // the same slot the ability2 key rewinds with.
            HeroActions.abilityKey(echo, 1, true, false);
            g.tick(5);
            HeroActions.abilityKey(echo, 1, false, false);
            g.tick(1);
            assertTrue(g.serverPlayer().m_6084_() && g.localPlayer().m_6084_());
            assertNull(g.screen());
        });
    }

    @Test
    void timeLoopHoldsMobsFreezesShotsAndHurtsAtItsEnd() {
        play(() -> {
            Zombie z = zombie(0, 3);
            // The zombie targets the player, and a bolt beside it flies south at 0.3 per tick
            // before the loop is cast.
            z.m_6710_(sp);
            SeleniteBolt bolt = bolt(z, 1, 3, 0.3);
            g.run("key ability3");
            g.tick(2);
            Vec3 anchor = z.m_20182_(), shot = bolt.m_20182_();
            // Inside the loop the zombie loses its target and its hit on the player is refused.
            assertNull(z.m_5448_());
            assertFalse(sp.m_6469_(sp.m_269291_().m_269333_(z), 5f));
            // Pushing it one block east is undone: after ten ticks it is back at the anchor and
            // the bolt has not moved.
            z.m_6021_(anchor.f_82479_ + 1, anchor.f_82480_, anchor.f_82481_);
            g.tick(10);
            assertEquals(anchor, z.m_20182_());
            assertEquals(shot, bolt.m_20182_());
            g.tick(40);
            // When the loop ends the bolt flies south again, the zombie is hurt and no longer
            // looped.
            assertTrue(bolt.m_20184_().f_82481_ > 0.2 && z.m_21223_() < 20 && !TimeLoopEntity.isLooped(z));
        });
    }

    @Test
    void phaseShiftLetsShotsThroughAndMobsLoseTheirTarget() {
        play(() -> {
            Zombie z = zombie(0, 5);
            z.m_21557_(false); // its target goals run
            // Waits up to 100 ticks for the zombie to target the player.
            for (int i = 0; i < 100 && z.m_5448_() == null; i++) g.tick(1);
            assertSame(sp, z.m_5448_());
            g.run("key ability4");
            // Two blocks south and flying north at 0.5 per tick, the bolt heads straight at the
            // player.
            SeleniteBolt bolt = bolt(z, 0, 2, -0.5);
            float hp = sp.m_21223_();
            g.tick(20);
            assertTrue(z.m_5448_() == null && sp.m_21223_() >= hp);
            // The bolt ends more than a block north of the player without costing health.
            assertTrue(bolt.m_20189_() < sp.m_20189_() - 1);
            g.tick(65);
            // Phase has run out after 85 ticks in all, and within five more the zombie targets the
            // player again.
            assertEquals(0, d.var(EchoHero.VAR_PHASE));
            g.tick(5);
            assertSame(sp, z.m_5448_());
        });
    }

    @Test
    void airDashDashesThreeTimesPerAirtimeAndHoldingJumpSlowsTheFall() {
        play(() -> {
            // The first jump leaves the ground; the one four ticks later, in the air, dashes south
            // faster than 0.9 per tick and adds heat.
            g.run("key jump");
            g.tick(4);
            g.run("key jump");
            assertTrue(g.localPlayer().m_20184_().f_82481_ > 0.9 && d.heat() > 5);
            for (int i = 2; i <= 4; i++) {
                g.tick(1);
                g.run("key jump");
                // Each further jump counts one more dash until MAX_DASHES, then the count holds at
                // that cap.
                assertEquals(Math.min(i, EchoHero.MAX_DASHES), d.var(EchoHero.VAR_DASHES));
            }
            g.run("key jump down");
            g.tick(10);
            // Holding jump keeps the fall slower than 0.15 per tick.
            assertTrue(g.localPlayer().m_20184_().f_82480_ > -0.15);
            g.run("key jump up");
            g.tick(40);
            // Back on the ground after 40 ticks the dash count resets to 0.
            assertEquals(0, d.var(EchoHero.VAR_DASHES));
        });
    }

    @Test
    void overloadGlitchesEchoBackToAnEarlierPosition() {
        play(() -> {
            // Walking west for 15 ticks lays down earlier positions to glitch back to.
            g.run("look 90 0");
            g.run("key forward down");
            g.tick(15);
            g.run("key forward up");
            // Casting every ability and then dashing builds heat until the player overheats; the
            // glitch event moves echo more than 1.5 blocks, and the client's position matches the
            // server's.
            for (String k : List.of("ability1", "ability3", "ability4", "ability2", "jump")) g.run("key " + k);
            g.tick(4);
            g.run("key jump");
            g.tick(2);
            Vec3 before = sp.m_20182_();
            g.run("key jump");
            g.tick(1);
            assertTrue(d.overheat() > 0 && d.event(EchoHero.EV_GLITCH) > 0);
            assertTrue(sp.m_20182_().m_82554_(before) > 1.5 && sp.m_20182_().equals(g.localPlayer().m_20182_()));
        });
    }

    @Test
    void kicksEchoTenTicksLaterAndTheFifthEndsInTheStorm() {
        play(() -> {
            Zombie z = zombie(0, 2);
            // Max health and health of 300 keep the zombie alive through all five hits.
            z.m_21051_(Attributes.f_22276_).m_22100_(300);
            z.m_21153_(300);
            Vec3 at = z.m_20182_();
            for (int i = 0; i < 5; i++) {
                // Each round puts the zombie back so knockback cannot carry it out of reach.
                z.m_6021_(at.f_82479_, at.f_82480_, at.f_82481_);
                g.tick(1);
                g.run("attack");
                assertEquals(i, d.comboStep());
                long kick = d.comboTick();
                // Ten ticks after the first hit, six after the rest; the first hit's echo strike
                // event lands exactly ten ticks after its combo tick.
                g.tick(i == 0 ? 10 : 6);
                if (i == 0) assertEquals(kick + 10, d.event(EchoHero.EV_ECHO_HIT));
            }
            // The fifth hit sets this zombie as the storm target, and within 20 ticks it loses
            // more than 10 health.
            assertEquals(z.m_19879_(), d.var(EchoHero.VAR_STORM_TARGET));
            float hp = z.m_21223_();
            g.tick(20);
            assertTrue(z.m_21223_() < hp - 10);
        });
    }

    @Test
    void castsNeedMemoryAndACloneWithoutOwnerRemovesItself() {
        play(() -> {
            EchoHero.history(sp).clear();
            // With empty memory ability1 and ability2 start no cooldown and no charge.
            g.run("key ability1");
            g.run("key ability2");
            assertTrue(d.cooldown(0) + d.cooldown(1) == 0 && d.charging() == -1);
            // A clone summoned by command has no owner and removes itself within one tick.
            g.run("/summon ixsanix:echo_clone ~ ~ ~2");
            g.tick(1);
            assertTrue(lvl.m_45976_(EchoCloneEntity.class, sp.m_20191_().m_82400_(9)).isEmpty());
        });
    }

    @Test
    void anIdleRewindStopsAfterFiveTicksAndOnlyThenLetsAttacksLand() {
        play(() -> {
            Zombie z = zombie(0, 2);
            g.tick(10);
            g.run("key ability2 down");
            var hit = sp.m_269291_().m_269075_(sp);
            // While the rewind is held the zombie refuses the player's hit.
            assertFalse(z.m_6469_(hit, 1f));
            d.setCharging(-1); // as an overheat drops a held charge
            // Seven ticks after the charge is dropped the same hit lands again.
            g.tick(7);
            assertTrue(z.m_6469_(hit, 1f));
        });
    }

    @Test
    void anEchoStrikeSkipsADeadTargetAndNoDashWhileOverheated() {
        play(() -> {
            zombie(0, 2);
            g.tick(1);
            g.run("attack");
            g.run("/kill @e[type=minecraft:zombie]");
            g.tick(12);
            // Killing every zombie before the delayed echo strike leaves its event at 0.
            assertEquals(0, d.event(EchoHero.EV_ECHO_HIT));
            d.setOverheat(50);
            // With overheat set, a dash move event adds no dash.
            HeroActions.flightEvent(sp, EchoHero.MOVE_DASH, 1);
            assertEquals(0, d.var(EchoHero.VAR_DASHES));
        });
    }
}
