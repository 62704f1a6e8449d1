/*
 * Tests Doctor Vector, its pilot and the VectorSaga saved data by starting a Game, clearing an
 * arena and typing launcher lines, chat commands and ticks. The arena helper starts the game,
 * carves an air box with a stone floor and faces the player north before running each test's own
 * setup lines; all, boss, saga and now then read entities near the player, the saga and the world
 * time. The pilot helper builds the later stage on top of arena: a boss with its AI off takes a
 * lethal hit and 100 ticks pass, so a pilot is on the ground. VectorSaga's static lines and blood
 * flags are set back to true after each test, since film commands switch them off.
 */
package com.ixsanix.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.ixsanix.entity.DoctorVector.Act;
import com.ixsanix.registry.ModItems;
import com.ixsanix.world.VectorSaga;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.BossEvent.BossBarColor;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

/** Doctor Vector, its pilot and the saga, played from the launcher in a cleared stone arena. */
class DoctorVectorTest {
    @TempDir Path dir;
    Game g;

    /**
     * The film flags are static, so without this reset later tests would run with lines or blood
     * off.
     */
    @AfterEach void stop() { VectorSaga.lines = true; VectorSaga.blood = true; if (g != null) g.stop(); }

    private String run(String... lines) {
        StringBuilder b = new StringBuilder();
        // Collects the output of every line in order, one line of text each, so tests can search
        // it all at once.
        for (String l : lines) g.run(l).forEach(s -> b.append(s).append('\n'));
        return b.toString();
    }

    private void arena(String... setup) {
        g = Game.start(dir, false);
        // Air from x -12 to 12, y 0 to 10 and z -24 to 4, with stone one block below, and the
        // player looking at yaw 180.
        run("/fill ~-12 ~ ~-24 ~12 ~10 ~4 minecraft:air", "/fill ~-12 ~-1 ~-24 ~12 ~-1 ~4 minecraft:stone", "look 180 0");
        run(setup);
    }

    private <T extends Entity> List<T> all(Class<T> c) {
        var p = g.serverPlayer();
        // Searches the box built from the player's bounding box with argument 64, filtered to
        // class c.
        return p.m_284548_().m_45976_(c, p.m_20191_().m_82400_(64));
    }

    private DoctorVector boss() { return all(DoctorVector.class).get(0); }

    private VectorSaga saga() { return VectorSaga.get(g.minecraftServer()); }

    private long now() { return g.minecraftServer().m_129783_().m_46467_(); }

    /**
     * Reads one int value from the entity's saved tag.
     */
    private int nbt(Entity e, String key) { return e.m_20240_(new CompoundTag()).m_128451_(key); }

    /** A director-mode boss broken by a lethal hit; its pilot, ejected and landed. */
    private VectorPilot pilot(String... setup) {
        arena(setup);
        run("/pulsar boss vector", "/pulsar boss ai false");
        // 10000 damage from the player is far above any health the boss has here.
        boss().m_6469_(boss().m_269291_().m_269075_(g.serverPlayer()), 10000F);
        // 100 ticks give the pilot time to be ejected and land.
        run("tick 100");
        return all(VectorPilot.class).get(0);
    }

    private static float hit(DoctorVector b, net.minecraft.world.damagesource.DamageSource src, float amount) {
        // f_19802_ is zeroed before each call so back-to-back hits are judged alike; the return is
        // health after the hit.
        b.f_19802_ = 0;
        b.m_6469_(src, amount);
        return b.m_21223_();
    }

    /**
     * Stands two blocks south of the entity and looks north and down, so use and attack land on
     * it.
     */
    private void faceFromNorth(Entity e) { run("/tp @s " + e.m_20185_() + " " + e.m_20186_() + " " + (e.m_20189_() + 2), "look 180 30"); }

    @Test void bossSpawnsAheadWithBarIntroAndMarkedHealth() {
        // Film mark 1 shows as "Mk 2" on the bar; in the film test mark 3 shows as Mk = 4.
        arena("/pulsar film mark 1", "/pulsar boss vector");
        DoctorVector b = boss();
        assertEquals(8.0, b.m_20270_(g.serverPlayer()), 0.01);
        var bar = g.client.bossBars().get(0);
        assertEquals("Doctor Vector Mk 2", bar.name().getString());
        assertEquals(BossBarColor.YELLOW, bar.color());
        // The intro line comes between 15 and 25 ticks after the spawn, not earlier.
        assertFalse(run("tick 15").contains("Your powers will be mine!"));
        assertTrue(run("tick 10").contains("Your powers will be mine!"));
        run("/give @s ixsanix:doctor_vector_spawn_egg", "key key.hotbar.2", "look 180 60", "use");
        assertEquals(2, all(DoctorVector.class).size());
        // A second boss from the spawn egg has the same 500 maximum health.
        assertTrue(all(DoctorVector.class).stream().allMatch(d -> d.m_21233_() == 500F));
    }

    @Test void closeGroundedTargetGetsSlammed() {
        arena("/pulsar boss vector", "/tp @s ~ ~ ~-5");
        Act first = Act.IDLE;
        // Ticks up to 80 times until the boss leaves IDLE; its first act must be SLAM.
        for (int i = 0; i < 80 && first == Act.IDLE; i++) { g.tick(1); first = boss().act(); }
        assertEquals(Act.SLAM, first);
        run("tick 20");
        assertTrue(g.serverPlayer().m_21223_() < 20F);
    }

    @Test void flightShieldStunAndOneStepPhases() {
        arena("/gamemode creative", "/pulsar boss vector", "/pulsar boss target @s", "/tp @s ~ ~8 ~", "tick 2");
        DoctorVector b = boss();
        // With the target 8 blocks up the boss flies on thrusters.
        assertTrue(b.thrusting());
        var ds = b.m_269291_();
        VectorRocket own = VectorRocket.launch(g.serverPlayer().m_284548_(), b, b.m_20182_(), 0, null, b.forward());
        // Damage from the boss's own rocket is refused.
        assertFalse(b.m_6469_(ds.m_269104_(own, b), 50F));
        own.m_146870_();
        b.m_6469_(ds.m_269425_(), 100F);
        run("tick 1");
        assertTrue(b.shieldTicks() > 0);
        // Once the shield is up, a 100 hit leaves 270.
        assertEquals(270F, hit(b, ds.m_269425_(), 100F), 0.01);
        // Out-of-world damage passes in full, 270 − 190 = 80, and that hit moves the boss to phase
        // 1.
        assertEquals(80F, hit(b, ds.fellOutOfWorld(), 190F), 0.01);
        assertEquals(1, b.phase());
        run("tick 1");
        assertEquals(Act.RAGE, b.act());
        b.start(Act.STUN);
        // Started in STUN, a 10 hit leaves 74 from 80 and moves the boss to phase 2.
        assertEquals(74F, hit(b, ds.m_269425_(), 10F), 0.01);
        assertEquals(2, b.phase());
    }

    @Test void directorCommandsDriveTheBoss() {
        arena("/gamemode creative", "/pulsar boss vector", "/pulsar boss ai false", "/pulsar boss rockets", "tick 20");
        DoctorVector b = boss();
        assertEquals(Act.ROCKETS, b.act());
        assertFalse(all(VectorRocket.class).isEmpty());
        // The director can set phases; phase 2 puts health at 20 percent of maximum and turns the
        // bar red without starting RAGE.
        run("/pulsar boss phase 1", "tick 12", "/pulsar boss phase 2");
        assertEquals(2, b.phase());
        assertEquals(0.2F, b.m_21223_() / b.m_21233_(), 0.001);
        assertEquals(BossBarColor.RED, g.client.bossBars().get(0).color());
        assertNotEquals(Act.RAGE, b.act());
    }

    @Test void lethalDamageBreaksIntoWreckAndMarkedPilot() {
        arena("/gamemode creative", "/pulsar film mark 2", "/pulsar boss vector", "/pulsar boss ai false");
        DoctorVector b = boss();
        b.m_6469_(b.m_269291_().m_269075_(g.serverPlayer()), 10000F);
        // A lethal hit leaves 1 health and starts BREAK, during which more damage changes nothing.
        assertEquals(1F, b.m_21223_());
        assertEquals(Act.BREAK, b.act());
        assertEquals(1F, hit(b, b.m_269291_().m_269425_(), 50F));
        // The pilot is not out after 75 ticks but is after 76, when the boss is removed, the wreck
        // is left unowned and the pilot carries Mark 2.
        run("tick 75");
        assertTrue(all(VectorPilot.class).isEmpty());
        run("tick 1");
        assertTrue(b.m_213877_());
        assertFalse(all(VectorWreck.class).get(0).owned());
        assertEquals(2, nbt(all(VectorPilot.class).get(0), "Mark"));
    }

    @Test void kneelingPilotIsSparedWithUse() {
        VectorPilot p = pilot("/gamemode creative");
        assertEquals("Doctor Vector is escaping", g.client.bossBars().get(0).name().getString());
        run("/pulsar pilot mercy");
        assertEquals(VectorPilot.KNEEL, p.state());
        // Restarting the game from the same directory checks that the kneeling state is saved and
        // loaded.
        g.stop();
        g = Game.start(dir, false);
        run("tick 2");
        p = all(VectorPilot.class).get(0);
        assertEquals("Doctor Vector begs for mercy", g.client.bossBars().get(0).name().getString(), "kneels after a reload");
        faceFromNorth(p);
        String out = run("use");
        assertEquals(VectorPilot.SPARED, p.state());
        assertTrue(out.contains("chat.type.advancement.task"));
        assertTrue(g.serverPlayer().m_150109_().f_35974_.stream().anyMatch(s -> s.m_41720_() == ModItems.VECTOR_BLUEPRINT.get()));
        long in = saga().returnAt - now();
        // After sparing, the boss is set to return between 71990 and 120000 ticks from now.
        assertTrue(in > 71990 && in <= 120000, "return in " + in);
        run("tick 145");
        assertTrue(p.m_213877_());
        assertTrue(g.client.bossBars().isEmpty());
    }

    @Test void lowPilotKneelsAndAnAttackFinishesTheStory() {
        VectorPilot p = pilot("/gamemode creative");
        // 17 damage leaves 7 health and makes the pilot kneel.
        p.m_6469_(p.m_269291_().m_269425_(), 17F);
        assertEquals(VectorPilot.KNEEL, p.state());
        assertEquals(7F, p.m_21223_());
        faceFromNorth(p);
        String out = run("attack");
        assertTrue(p.m_21224_());
        assertTrue(out.contains("Doctor Vector is defeated for good!") && out.contains("chat.type.advancement.task"));
        String drops = all(ItemEntity.class).stream().map(e -> e.m_20240_(new CompoundTag()).m_128469_("Item").m_128461_("id")).toList().toString();
        assertTrue(drops.contains("ixsanix:vector_goggles") && drops.contains("ixsanix:absorber_core"), drops);
        assertTrue(saga().finalDeath);
        // After a final death, planning a return leaves returnAt at 0.
        saga().planReturn(g.serverPlayer().m_284548_(), g.serverPlayer(), 0);
        assertEquals(0L, saga().returnAt);
    }

    @Test void frozenPilotWaitsThenEscapesWhenItsTimeRunsOut() {
        VectorPilot p = pilot("/gamemode creative", "/pulsar film mark 2");
        run("/pulsar pilot mercy", "/pulsar pilot flee", "/pulsar pilot freeze");
        assertEquals(VectorPilot.FLEE, p.state());
        int left = nbt(p, "FleeLeft");
        run("tick 100");
        // While frozen, the flee countdown stays where it was for 100 ticks.
        assertEquals(left, nbt(p, "FleeLeft"));
        run("/pulsar pilot freeze");
        String out = run("tick " + left);
        assertTrue(p.m_213877_());
        assertTrue(out.contains("Doctor Vector escaped!"), out);
        // Mark 2 plus one escape gives 3 escapes, with a return more than 71000 ticks ahead.
        assertEquals(3, saga().escapes);
        assertTrue(saga().returnAt > now() + 71000);
    }

    @Test void filmSwitchesAndTheSavedSagaBringsAStrongerBossBack() {
        arena();
        String out = run("/pulsar film lines false", "/pulsar film blood false", "/pulsar film mark 3");
        assertTrue(out.contains("lines = false") && out.contains("blood = false") && out.contains("Vector Mk = 4"), out);
        saga().planReturn(g.serverPlayer().m_284548_(), g.serverPlayer(), 0);
        long at = saga().returnAt;
        g.stop();
        g = Game.start(dir, false);
        // Escapes, return time and rival player survive a restart from the same directory.
        assertEquals(3, saga().escapes);
        assertEquals(at, saga().returnAt);
        assertEquals(g.serverPlayer().m_20148_(), saga().rival);
        // Moving the return 40 ticks ahead makes the warning appear within 60 ticks.
        saga().returnAt = now() + 40;
        assertTrue(run("tick 60").contains("Doctor Vector is coming back."));
        for (int i = 0; i < 600 && all(DoctorVector.class).isEmpty(); i++) out += run("tick 1");
        DoctorVector b = boss();
        double d = Math.hypot(b.m_20185_() - g.serverPlayer().m_20185_(), b.m_20189_() - g.serverPlayer().m_20189_());
        // The returning boss lands between 31 and 49.5 blocks from the player, measured across the
        // ground.
        assertTrue(d >= 31 && d <= 49.5, "at " + d);
        out += run("tick 25");
        // The return message is shown, but with lines off the intro taunt is not; mark 3 gives 700
        // maximum health.
        assertTrue(out.contains("has returned!") && !out.contains("Your powers will be mine!"), out);
        assertEquals(700F, b.m_21233_());
    }
}
