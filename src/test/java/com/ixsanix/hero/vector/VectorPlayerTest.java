/*
 * Plays vector through the launcher. start launches a game, switches to survival, clears a 25
 * block wide box of air over a stone floor, runs the test's own setup lines and caches the player
 * and its HeroData. run joins the output of several lines into one string so a test can look for a
 * message anywhere in a sequence. Tests check HeroData fields, entities found with all, and static
 * helpers of the vector classes.
 */
package com.ixsanix.hero.vector;

import static org.junit.jupiter.api.Assertions.*;

import com.ixsanix.client.VectorConfirmScreen;
import com.ixsanix.data.HeroData;
import com.ixsanix.entity.VectorRocket;
import com.ixsanix.entity.VectorWreck;
import com.ixsanix.registry.ModItems;
import com.ixsanix.world.VectorMech;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

/** Vector as a player, played from the launcher on a cleared stone floor (the player faces +z). */
class VectorPlayerTest {
    @TempDir Path dir;
    Game g;
    ServerPlayer p;
    HeroData d;

    /**
     * g stays null when start fails before launching, and the check skips stopping.
     */
    @AfterEach void stop() { if (g != null) g.stop(); }

    /**
     * Runs each line in order and appends every returned line with a newline.
     */
    private String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String l : lines) out.append(String.join("\n", g.run(l))).append('\n');
        return out.toString();
    }

    private void start(String... setup) {
        g = Game.start(dir, false);
        run("/gamemode survival", "/fill ~-12 ~ ~-12 ~12 ~15 ~12 minecraft:air", "/fill ~-12 ~-1 ~-12 ~12 ~-1 ~12 minecraft:stone");
        run(setup);
        p = g.serverPlayer();
        d = HeroData.get(p);
    }

    /**
     * Lists every entity of class c in the player's level at the time of the call.
     */
    private <T extends Entity> List<T> all(Class<T> c) {
        return p.m_284548_().getAllEntities().stream().filter(c::isInstance).map(c::cast).toList();
    }

    @Test void villainChoiceOpensTheScreenAndLocksTheHeroOnYes() {
        // Using the core from slot 2 opens the screen; escape cancels, leaving no hero and the
        // core in hand.
        start("/give @s ixsanix:absorber_core", "key hotbar.2", "use");
        assertInstanceOf(VectorConfirmScreen.class, g.screen());
        run("key escape");
        assertFalse(d.hasHero());
        assertTrue(p.m_21205_().m_150930_(ModItems.ABSORBER_CORE.get()), "cancel keeps the core");
        // click 1 answers yes: vector with the suit and the villain lock, and the core used up; a
        // heart afterwards is refused with the villain message.
        run("use", "click 1", "tick 2");
        assertTrue(d.villainLocked && d.hero() instanceof VectorHero && d.suit());
        assertTrue(p.m_21205_().m_41619_(), "the core is used up");
        assertTrue(run("/give @s ixsanix:pulsar_heart", "use").contains("You chose the villain's path"));
        assertInstanceOf(VectorHero.class, d.hero());
    }

    @Test void choiceAnswerCountsOnlyInTimeAndWhileTheHeroIsUnchanged() {
        // An answer clicked 1201 ticks later counts for nothing; a yes given after the hero
        // changed from zenit to echo also leaves echo without the lock.
        start("/give @s ixsanix:absorber_core", "key hotbar.2", "use", "tick 1201", "click 1");
        assertFalse(d.hasHero(), "late answer");
        run("/pulsar hero zenit", "use", "/pulsar hero echo", "click 1");
        assertEquals("ixsanix:echo", d.heroId());
        assertFalse(d.villainLocked);
    }

    @Test void rocketBarrageFiresSixHomingRocketsThatExplodeOnTheTarget() {
        start("/pulsar hero vector", "/summon minecraft:zombie ~ ~ ~10");
        Zombie z = all(Zombie.class).get(0);
        z.m_21557_(true); // stays where it stands: a rocket may circle a target that walks into the blast
        run("key ability1");
        int seen = 0;
        for (int i = 0; i < 40; i++) {
            // Counts each rocket once on its first tick, while the field compared to 0 still reads
            // 0, and checks it is aimed at the zombie.
            for (VectorRocket r : all(VectorRocket.class)) if (r.f_19797_ == 0) { seen++; assertSame(z, r.target()); }
            g.tick(1);
        }
        assertEquals(6, seen);
        assertTrue(z.m_21223_() < 20);
        run("tick 40");
        assertTrue(all(VectorRocket.class).isEmpty(), "all exploded");
        // A rocket launched straight up with no target is still there after 108 ticks and gone by
        // 112.
        VectorRocket lone = VectorRocket.launch(p.m_284548_(), p, p.m_20182_().m_82520_(0, 20, 0), 0, null, new Vec3(0, 1, 0));
        run("tick 108");
        assertFalse(lone.m_213877_());
        run("tick 4");
        assertTrue(lone.m_213877_(), "self-destructs after 110 ticks");
    }

    @Test void absorberDrainsTheTargetAndReleasesAtFullCharge() {
        start("/pulsar hero vector", "/summon minecraft:zombie ~ ~ ~6");
        Zombie z = all(Zombie.class).get(0);
        z.m_21557_(true); // stays in the beam's aim
        // Pitch 18 aims the beam at the zombie six blocks south; after 20 ticks it is the beam
        // target and down at least 5 health.
        run("look 0 18", "key ability2 down", "tick 20");
        assertEquals(z.m_19879_(), d.var(VectorHero.VAR_BEAM_TARGET));
        assertTrue(z.m_21223_() <= 15);
        run("tick 45");
        // Forty-five ticks later the charge has released and slot 1 is cooling down.
        assertEquals(-1, d.charging());
        assertTrue(d.cooldown(1) > 0);
    }

    @Test void stealPutsOneOfAPlayerVictimsAbilitiesOnCooldown() {
        start("/pulsar hero zenit", "/summon minecraft:zombie ~ ~ ~3");
        AbsorberAbility.steal(all(Zombie.class).get(0), p);
        int longest = 0;
        // The longest of the player's four cooldowns is 300 after the steal, and the next tick
        // prints the absorbed message.
        for (int i = 0; i < 4; i++) longest = Math.max(longest, d.cooldown(i));
        assertEquals(300, longest);
        assertTrue(run("tick").contains(" was absorbed!"));
    }

    @Test void jetRamHitsAndShieldCutsDamageAndReflectsRockets() {
        // Ability3 rams the zombie five blocks ahead for more than 8 damage within three ticks; it
        // is then discarded.
        start("/pulsar hero vector", "/summon minecraft:zombie ~ ~ ~5", "key ability3", "tick 3");
        Zombie z = all(Zombie.class).get(0);
        assertTrue(z.m_21223_() < 20 - 8);
        z.m_146870_();
        run("tick 10"); // the hurt cooldown of any zombie hit runs out
        run("key ability4");
        assertTrue(VectorHero.shielded(p));
        float hull = d.vectorHull;
        p.m_6469_(p.m_269291_().m_269264_(), 10);
        // With the shield a hit of 10 takes 10 × 0.3 × 0.7 = 2.1 off the hull, within 0.001.
        assertEquals(hull - 10 * 0.3f * 0.7f, d.vectorHull, 1e-3);
        Zombie shooter = new Zombie(net.minecraft.world.entity.EntityType.f_20501_, p.m_284548_());
        shooter.m_6034_(p.m_20185_(), p.m_20186_(), p.m_20189_() + 8);
        p.m_284548_().m_7967_(shooter);
        // A rocket owned by shooter and aimed at the player is turned by the shield: its owner
        // becomes the player and its target the shooter; the shield is gone 100 ticks later.
        VectorRocket r = VectorRocket.launch(p.m_284548_(), shooter, p.m_20182_().m_82520_(0, 2, 1.5), 0, p, new Vec3(0, 0, -1));
        r.m_20256_(new Vec3(0, 0, -1));
        run("tick");
        assertSame(p, r.m_19749_());
        assertSame(shooter, r.target());
        run("tick 100");
        assertFalse(VectorHero.shielded(p));
    }

    @Test void comboEndsInAHammerThatHitsTheArea() {
        start("/pulsar hero vector", "/summon minecraft:zombie ~ ~ ~2.5", "/summon minecraft:zombie ~2 ~ ~3", "key hotbar.2");
        // Four attacks eight ticks apart leave both zombies at full health; the fifth is step 4
        // and takes both below 15.
        for (int i = 0; i < 4; i++) run("attack", "tick 8");
        assertTrue(all(Zombie.class).stream().allMatch(z -> z.m_21223_() == 20));
        run("attack");
        assertEquals(4, d.comboStep());
        assertTrue(all(Zombie.class).stream().allMatch(z -> z.m_21223_() < 15));
    }

    @Test void mechHullFailureEjectsIntoAWreckThatKitsRepairForReentry() {
        start("/pulsar hero vector", "/give @s ixsanix:vector_repair_kit 2", "tick");
        // In the mech the two size values read 4.0 and 3.05; out of it the first reads 1.8.
        assertEquals(4.0f, p.m_20206_());
        assertEquals(3.05f, p.m_20192_());
        assertTrue(run("hud").contains("Hull 100%"));
        // 300 damage goes to the hull, leaving the player at 20 health; 26 ticks later the player
        // is ejected, the suit is off and a broken wreck with hull 0 is left.
        p.m_6469_(p.m_269291_().m_269264_(), 300);
        assertEquals(20, p.m_21223_());
        assertTrue(run("tick 26").contains("Ejected!"));
        assertFalse(d.suit());
        VectorWreck w = all(VectorWreck.class).get(0);
        assertTrue(w.broken() && w.ownedBy(p) && w.hull() == 0);
        // Walks to the wreck; entering is refused until it is repaired, and two kits, each used
        // for 41 ticks, bring the hull to 80.
        run("tick 60", "look 0 25", "key forward down", "tick 6", "key forward up", "tick 5");
        assertTrue(run("key hotbar.3", "use").contains("Repair the mech first."));
        run("key hotbar.2", "use", "tick 41", "use", "tick 41");
        assertEquals(80, w.hull());
        assertTrue(p.m_21205_().m_41619_(), "two kits used");
        // Entering removes the wreck and carries its 80 hull into the data, back at mech size.
        run("use", "tick");
        assertTrue(d.suit() && w.m_213877_());
        assertEquals(80, d.vectorHull);
        assertEquals(4.0f, p.m_20206_());
    }

    @Test void suitKeyLeavesAWreckAndThePilotZapsAndDashes() {
        start("/pulsar hero vector", "key flight", "tick 20");
        // Twenty ticks of flight leave at most 100 − 20 × 0.09 = 98.2 energy, plus 0.01 of slack.
        assertTrue(d.vectorEnergy < 100 - 20 * 0.09f + 0.01f);
        // The suit key is refused while flying; after flight ends it leaves an unbroken wreck at
        // hull 160 and normal size, and the next press climbs back in.
        assertTrue(run("key suit").contains("No room to climb out here."), "no normal exit in the air");
        assertTrue(d.suit());
        run("key flight", "tick 20", "key suit", "tick");
        VectorWreck w = all(VectorWreck.class).get(0);
        assertTrue(w.ownedBy(p) && !w.broken() && w.hull() == 160);
        assertEquals(1.8f, p.m_20206_());
        assertTrue(run("key suit").contains("You climbed into the mech."));
        run("key suit", "tick");
        // Out of the mech again, the pilot's ability1 hurts a zombie 1.5 blocks ahead and ability3
        // dashes south above 0.3 per tick with slot 2 cooling.
        run("/summon minecraft:zombie ~ ~ ~1.5", "look 0 20", "key ability1");
        assertTrue(all(Zombie.class).get(0).m_21223_() < 20);
        run("key ability3");
        assertTrue(d.cooldown(2) > 0 && p.m_20184_().f_82481_ > 0.3);
    }

    @Test void energyCostsRefuseAnEmptyMech() {
        start("/pulsar hero vector");
        d.vectorEnergy = 11;
        // At 11 energy ability1 is refused and no cooldown starts.
        assertTrue(run("key ability1").contains("Out of energy."));
        assertEquals(0, d.cooldown(0));
        // useEnergy with 2 still succeeds from 11 and leaves 1, within 0.2.
        assertTrue(VectorMech.useEnergy(p, d, 2));
        assertEquals(1, d.vectorEnergy, 0.2);
    }
}
