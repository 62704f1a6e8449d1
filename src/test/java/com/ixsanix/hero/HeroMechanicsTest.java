/*
 * Plays zenit and echo with the launcher's keys, look angles, attacks and ticks, then reads
 * HeroData on the server player: flight, heat and overheat, landing tick and power, cooldowns,
 * charging and combo step. Fall tests drop the player beside a zombie penned by penZombie, so
 * damage to it shows the landing shockwave; zombie finds that mob again by scanning the level.
 * Each test owns a fresh game that finally stops.
 */
package com.ixsanix.hero;

import static org.junit.jupiter.api.Assertions.*;

import com.ixsanix.data.HeroData;

import java.nio.file.Path;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

/** Suit, flight, ability keys, combo, falls and passives, played through the launcher's keys and clicks. */
class HeroMechanicsTest {
    @TempDir Path dir;

    /**
     * Returns the first zombie in the player's level; orElseThrow raises NoSuchElementException
     * when there is none.
     */
    static Zombie zombie(Game g) {
        return g.serverPlayer().m_284548_().getAllEntities().stream().filter(e -> e instanceof Zombie)
                .map(e -> (Zombie) e).findFirst().orElseThrow();
    }

    /** A zombie two blocks east, walled in so it stays where the shockwave is aimed. */
    private static void penZombie(Game g) {
        // A stone cube three blocks wide from one to three blocks east, from one below the feet to
        // one above, is hollowed to a one by two gap at its centre so the summoned zombie cannot
        // walk off.
        g.run("/fill ~1 ~-1 ~-1 ~3 ~1 ~1 minecraft:stone");
        g.run("/fill ~2 ~ ~ ~2 ~1 ~ minecraft:air");
        g.run("/summon minecraft:zombie ~2 ~ ~");
    }

    @Test
    void suitPassivesFlightBoomHeatLandingShockwave() {
        Game g = Game.start(dir, false);
        try {
            g.run("/pulsar hero zenit");
            // Choosing zenit by command puts the suit on at once: the health value reads 40 and
            // the ability flag read here is set, and turning the suit off later drops both.
            assertTrue(g.serverPlayer().m_21233_() == 40 && g.serverPlayer().m_150110_().f_35936_);
            penZombie(g);
            // Ground height from before the 70 block lift, so the landing can be checked to within
            // one block of it.
            double ground = g.localPlayer().m_20186_();
            g.run("/tp @s ~ ~70 ~");
            g.run("key key.ixsanix.flight");
            g.tick(8);
            HeroData d = HeroData.get(g.serverPlayer());
            assertTrue(d.flying() && g.localPlayer().m_20068_());
            // Pitch 89 faces almost straight down, so holding forward and sprint dives back
            // towards the pen.
            g.run("look 0 89");
            g.run("key key.forward down");
            g.run("key key.sprint down");
            float heat = 0;
            // Ticks until a landing is recorded or 60 ticks pass, keeping the peak heat since heat
            // may fall again after the boom.
            for (int i = 0; i < 60 && d.landTick() == 0; i++) {
                g.tick(1);
                heat = Math.max(heat, d.heat());
            }
            assertTrue(d.boomTick() > 0 && heat > 0);
            // A landPower above 1 marks a hard landing, unlike echo's soft fall below 1 in the
            // last test.
            assertTrue(d.landTick() > 0 && d.landPower() > 1);
            g.tick(2);
            assertFalse(d.flying() || g.serverPlayer().m_20068_());
            assertTrue(g.localPlayer().m_20186_() < ground + 1);
            // The landing beside the pen takes the zombie below its full 20 health.
            assertTrue(zombie(g).m_21223_() < 20);
            assertTrue(g.run("key key.ixsanix.suit").contains("[Action bar] Zenit suit off"));
            g.tick(1);
            assertFalse(d.suit() || g.serverPlayer().m_150110_().f_35936_);
            assertEquals(20.0f, g.serverPlayer().m_21233_());
        } finally {
            g.stop();
        }
    }

    @Test
    void aDoubleJumpStartsFlight() {
        Game g = Game.start(dir, false);
        try {
            g.run("/pulsar hero zenit");
            g.tick(5);
            // Two jump presses in separate runs, with no tick between them, count as a double
            // jump.
            g.run("key key.jump");
            g.run("key key.jump");
            g.tick(3);
            assertTrue(HeroData.get(g.serverPlayer()).flying());
        } finally {
            g.stop();
        }
    }

    @Test
    void abilityKeysCastChargeCoolDownAndOverheat() {
        Game g = Game.start(dir, false);
        try {
            g.run("/pulsar hero zenit");
            HeroData d = HeroData.get(g.serverPlayer());
            g.run("key key.ixsanix.ability4");
            // Ability key 4 feeds cooldown slot 3 and adds more than 13 heat; key numbers run one
            // above slot indexes, and a second press lowers heat instead.
            assertTrue(d.cooldown(3) > 50 && d.heat() > 13);
            float heat = d.heat();
            g.run("key key.ixsanix.ability4");
            assertTrue(d.heat() < heat);
            // While ability2 is held and charging slot 1, pressing ability3 casts nothing: slot 2
            // keeps a zero cooldown.
            g.run("key key.ixsanix.ability2 down");
            g.run("key key.ixsanix.ability3");
            assertEquals(1, d.charging());
            assertEquals(0, d.cooldown(2));
            g.tick(80);
            // After 80 held ticks the charge releases itself: charging goes back to -1 and slot 1
            // starts cooling down.
            assertEquals(-1, d.charging());
            assertTrue(d.cooldown(1) > 0);
            g.run("key key.ixsanix.ability2 up");
            // From 98 heat, ability1's cost tips the player into overheat, which also clears the
            // flag that was set with the suit; ability keys are then refused with a message.
            d.setHeat(98);
            g.run("key key.ixsanix.ability1");
            g.tick(2);
            assertTrue(d.overheat() > 0);
            assertFalse(g.serverPlayer().m_150110_().f_35936_);
            g.tick(10);
            assertTrue(g.run("key key.ixsanix.ability1").contains("[Action bar] Overheated! Wait for it to cool down."));
        } finally {
            g.stop();
        }
    }

    @Test
    void bareHandComboChainsWrapsAndMisses() {
        Game g = Game.start(dir, false);
        try {
            g.run("/pulsar hero zenit");
            g.run("key key.hotbar.2");
            g.run("/summon minecraft:zombie ~ ~ ~2");
            g.run("look 0 20");
            HeroData d = HeroData.get(g.serverPlayer());
            // The first punch is step 0 and deals more than 5 damage.
            g.run("attack");
            assertEquals(0, d.comboStep());
            assertTrue(zombie(g).m_21223_() < 20 - 5);
            // Turning away and punching three ticks later still advances the chain to step 1
            // though it misses; after 30 idle ticks the chain starts over at 0.
            g.run("look 180 -30");
            g.tick(3);
            g.run("attack");
            assertEquals(1, d.comboStep());
            g.tick(30);
            g.run("attack");
            assertEquals(0, d.comboStep());
        } finally {
            g.stop();
        }
    }

    @Test
    void fallsSoftLandEchoAndHeroicLandAnOverheatedZenit() {
        Game g = Game.start(dir, false);
        try {
            g.run("/pulsar hero echo");
            penZombie(g);
            g.run("/tp @s ~ ~10 ~");
            // Echo falls 10 blocks but lands softly: landPower stays below 1 and the penned zombie
            // keeps its full 20 health.
            g.tick(40);
            HeroData d = HeroData.get(g.serverPlayer());
            assertTrue(d.landTick() > 0 && d.landPower() < 1);
            assertEquals(20.0f, zombie(g).m_21223_());
            float hp = g.serverPlayer().m_21223_();
            g.run("/pulsar hero zenit");
            // Heat 100 forces an overheat; a 12 block fall then still lands with a shockwave that
            // hurts the zombie, and the player ends with no less health than before.
            d.setHeat(100);
            g.tick(2);
            g.run("/tp @s ~ ~12 ~");
            g.tick(40);
            assertTrue(d.overheat() > 0 && d.landTick() > 0);
            assertTrue(zombie(g).m_21223_() < 20);
            assertTrue(g.serverPlayer().m_21223_() >= hp);
        } finally {
            g.stop();
        }
    }
}
