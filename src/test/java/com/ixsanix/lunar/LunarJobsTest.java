/*
 * Plays lunar missions, parties, reputation, blocks and moon creatures through a launched game and
 * checks the saved state behind them. Tests call start for a world in the temp folder, act through
 * run with key, click and command lines, and read the server's LunarData for the player; some
 * steps call LunarQuests or entity methods directly. Missions, reputation, cooldowns and parties
 * are looked up by the player's UUID through id(). One test restarts the game in the same folder
 * to check what persists, and one runs the game tests in a subfolder.
 */
package com.ixsanix.lunar;

import static org.junit.jupiter.api.Assertions.*;

import com.ixsanix.client.LunarJournal;
import com.ixsanix.registry.ModItems;
import com.ixsanix.world.ModDimensions;
import java.nio.file.*;
import java.util.*;
import net.minecraft.nbt.*;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import standin.*;

/** The lunar jobs played through the launcher, and the rules they rest on. */
class LunarJobsTest {
    /**
     * Shared by both games of the restart test, so the second game reads the first one's save.
     */
    @TempDir Path dir;
    Game g;

    @AfterEach void stop() { if (g != null) g.stop(); }

    /**
     * Collects every output line of every command into one string, so a contains check can match a
     * message from any of them.
     */
    String run(String... lines) { String out = ""; for (String l : lines) out += String.join("\n", g.run(l)) + "\n"; return out; }
    ServerPlayer dev() { return g.serverPlayer(); }
    LunarData data() { return LunarData.get(g.minecraftServer()); }
    UUID id() { return dev().m_20148_(); }
    /**
     * Reputation with the earth faction.
     */
    int rep() { return data().rep(id(), "earth"); }
    /**
     * Shifts reputation by d, with clamping: a -500 shift from -28 gives -100, and +160 from there
     * gives 60.
     */
    void rep(int d) { data().rep(id(), "earth", d); }
    /**
     * Damages e as an attack by the player, without going through input.
     */
    void hit(LivingEntity e, float amount) { e.m_6469_(dev().m_269291_().m_269075_(dev()), amount); }
    int count(Item item) { return dev().m_150109_().m_18947_(item); }
    <T extends Entity> T near(Class<T> c) { return dev().m_284548_().m_45976_(c, dev().m_20191_().m_82400_(16)).get(0); }
    /**
     * Presses the hotbar key for the first inventory slot holding the item, so the item must be in
     * the first nine slots. If the item is absent, indexOf gives -1 and the key becomes
     * key.hotbar.0.
     */
    void hold(Item it) { run("key key.hotbar." + (1 + dev().m_150109_().f_35974_.stream().map(ItemStack::m_41720_).toList().indexOf(it)), "tick 1"); }
    Game start() { g = Game.start(dir, false); g.tick(60); return g; } // past the first warning's 60-tick window

    @Test void pulsarworldCommand() {
        start();
        // Help lists the commands, the bare command opens the journal, and testevent sets the next
        // event 19 ticks from now.
        assertTrue(run("/pulsarworld help").contains("Commands: /pulsarworld"));
        run("/pulsarworld", "/pulsarworld testevent");
        assertInstanceOf(LunarJournal.class, g.screen());
        assertEquals(LunarQuests.now(g.minecraftServer()) + 19, data().nextEvent);
    }

    @Test void journalAcceptsShowsHudAndAbandonsAfterConfirm() {
        start();
        // The villager acts as mission giver, and the three clicks pick and accept the delivery
        // mission in the journal.
        run("/summon minecraft:villager ~2 ~ ~", "key key.ixsanix.journal", "tick 10", "click 2", "click 5", "click 10", "tick 5");
        assertEquals("delivery", data().mission(id()).kind);
        assertTrue(run("key escape", "hud").contains("Delivery · 0/8"));
        // Reopening the journal and clicking 5 asks for confirmation; click 1 confirms, drops the
        // mission and returns to the journal.
        run("/pulsarworld journal", "tick 10", "click 5");
        assertInstanceOf(net.minecraft.client.gui.screens.ConfirmScreen.class, g.screen());
        run("click 1", "tick 5");
        assertNull(data().mission(id()));
        assertInstanceOf(LunarJournal.class, g.screen());
    }

    @Test void defendWavesThenRewardOnceAndCooldown() {
        start();
        run("/summon minecraft:villager ~2 ~ ~");
        LunarQuests.accept(dev(), "defend");
        // Four waves, each given 40 ticks to spawn and then cleared, then a last 40 ticks for the
        // mission to turn ready.
        for (int i = 0; i < 4; i++) run("tick 40", "/kill @e[type=minecraft:zombie]");
        run("tick 40");
        assertTrue(data().mission(id()).ready);
        // Claiming twice pays only once: 8 shards and 10 reputation.
        run("/pulsarworld claim", "tick 10", "/pulsarworld claim");
        assertEquals(8, count(ModItems.SELENITE_SHARD.get()));
        assertEquals(10, rep());
        // The kind then stays on cooldown for more than 23000 ticks, so accepting it again leaves
        // no mission.
        assertTrue(data().profile(id()).cooldowns.get("defend") > LunarQuests.now(g.minecraftServer()) + 23_000);
        LunarQuests.accept(dev(), "defend");
        assertNull(data().mission(id()), "cooldown blocks the kind");
    }

    @Test void partiesUpToSixLeaveAndNoFriendlyFire() {
        start();
        // Each new player is invited, then joins from its own side, making six with the player.
        for (String n : List.of("A", "B", "C", "D", "E")) run("join " + n, "/pulsarworld party invite " + n, "as " + n + " /pulsarworld party join");
        assertEquals(6, data().party(id()).members.size());
        assertTrue(run("join F", "tick 10", "/pulsarworld party invite F").contains("The party is full."));
        ServerPlayer a = g.server.player("A");
        float hp = dev().m_21223_();
        // A party member's attack leaves the player's health unchanged.
        a.m_5706_(dev()); // no friendly fire
        assertEquals(hp, dev().m_21223_());
        run("/pulsarworld party leave");
        // When the player leaves, A leads the remaining five and the player has no party.
        assertEquals(a.m_20148_(), data().party(a.m_20148_()).leader);
        assertNull(data().party(id()));
        run("tick 20");
        a.m_5706_(dev());
        assertTrue(dev().m_21223_() < hp, "outside the party the hit lands");
    }

    @Test void reputationRefusalAndTrade() {
        start();
        // Punching the villager costs 3, and a 100-point hit costs 25 more, giving -28.
        run("/summon minecraft:villager ~2 ~ ~", "look -90 10", "attack");
        assertEquals(-3, rep());
        hit(near(Villager.class), 100);
        assertEquals(-28, rep());
        rep(-500);
        assertEquals(-100, rep());
        // At -100 a citizen refuses to deal with the player.
        assertTrue(run("tick 25", "/summon ixsanix:lunar_citizen ~2 ~ ~", "tick 2", "use").contains("This faction is hostile to you."));
        rep(160);
        // At 60 a sneak-use buys 4 rations for 3 of the 5 shards.
        run("/give Dev ixsanix:selenite_shard 5", "key key.sneak down", "tick 12", "use");
        assertEquals(4, count(LunarContent.RATION.get()));
        assertEquals(2, count(ModItems.SELENITE_SHARD.get()), "price 3 at reputation 60");
    }

    @Test void lunarBlocksWhenUsed() {
        start();
        run("look -90 40", "/setblock ~2 ~ ~ ixsanix:lunar_cache");
        // A cache resists breaking. Using it gives 2 fragments, and a cache placed anew at the
        // same spot reports empty.
        assertTrue(run("attack").contains("Caches cannot be broken."));
        run("use", "tick 6", "/setblock ~2 ~ ~ ixsanix:lunar_cache", "tick 6");
        assertTrue(run("use").contains("This cache is empty."));
        assertEquals(2, count(LunarContent.FRAGMENT.get()));
        // A scanner refuses off the Moon, a landing beacon writes a tag into the player's
        // persistent data, and a charger used with the blueprint in hand gives one scanner.
        assertTrue(run("/setblock ~2 ~ ~ ixsanix:lunar_scanner", "tick 6", "use").contains("This only works on the Moon."));
        run("/setblock ~2 ~ ~ ixsanix:landing_beacon", "tick 6", "use");
        assertTrue(dev().getPersistentData().m_128441_("pulsar_earth_beacon"));
        run("/give Dev ixsanix:vector_blueprint");
        hold(ModItems.VECTOR_BLUEPRINT.get());
        run("/setblock ~2 ~ ~ ixsanix:lunar_charger", "tick 6", "use");
        assertEquals(1, count(LunarContent.SCANNER.get().m_5456_()));
        // A relay used with a warden 12 blocks away stuns it for at least 98.
        run("/summon ixsanix:lunar_warden ~12 ~ ~", "/setblock ~2 ~ ~ ixsanix:lunar_relay", "tick 6", "use");
        assertTrue(near(LunarWarden.class).stunned() >= 98);
    }

    @Test void sneakUseWithAnItemInHandSkipsTheBlock() {
        start();
        run("look -90 40", "/setblock ~2 ~ ~ ixsanix:lunar_board", "/give Dev ixsanix:lunar_cache 2");
        hold(LunarContent.CACHE.get().m_5456_());
        // Sneaking with a block in hand, use places that block rather than opening the board's
        // screen, so no screen opens and one of the two remains.
        run("key key.sneak down", "tick 3", "use");
        assertNull(g.screen());
        assertEquals(1, count(LunarContent.CACHE.get().m_5456_()), "the held block is placed");
    }

    @Test void wardenMiteAndGuard() {
        start();
        run("/summon ixsanix:lunar_warden ~6 ~ ~");
        LunarWarden w = near(LunarWarden.class);
        hit(w, 100);
        float h1 = w.m_21223_();
        g.tick(11); // past the hurt cooldown
        // Once exposed, the warden takes a second 100-point hit. The first hit's loss, measured
        // down from 260, divided by the second hit's loss must be 0.55; for instance, 55 against
        // 100.
        w.expose();
        hit(w, 100);
        assertEquals(0.55, (260 - h1) / (h1 - w.m_21223_()), 0.01, "55% unless stunned");
        hit(w, 500);
        // A 500-point killing hit records the warden as beaten and sets a bit in the player's
        // secrets.
        assertTrue(data().bossesDefeated.contains("") && (data().profile(id()).secrets & 4) != 0);
        run("tick 25", "/give Dev ixsanix:lunar_ration 40", "/summon ixsanix:lunar_mite ~2 ~ ~", "look -90 35");
        LunarMite m = near(LunarMite.class);
        hold(LunarContent.RATION.get());
        // Before each feed the mite is put back 2 blocks away, for up to 40 rations, until it is
        // tamed.
        for (int i = 0; i < 40 && !m.m_21824_(); i++) { m.m_6034_(dev().m_20185_() + 2, dev().m_20186_(), dev().m_20189_()); run("tick 1", "use"); }
        assertEquals(id(), m.m_21805_());
        m.m_6034_(dev().m_20185_() + 2, dev().m_20186_(), dev().m_20189_());
        // Using it from slot nine, off the ration, makes the owned mite sit.
        run("key key.hotbar.9", "tick 1", "use");
        assertTrue(m.m_21827_(), "sits when its owner uses it");
        // A citizen built by hand, set up for the earth faction at the player's spot, then placed
        // 4 blocks away.
        LunarCitizen guard = LunarContent.CITIZEN.get().m_20615_(dev().m_284548_());
        guard.setup(dev().m_20183_(), "earth", 3);
        guard.m_6034_(dev().m_20185_() + 4, dev().m_20186_(), dev().m_20189_());
        dev().m_284548_().m_7967_(guard);
        // Lowering reputation by 45 makes the guard target the player within 25 ticks.
        rep(-45);
        g.tick(25);
        assertEquals(dev(), guard.m_5448_());
    }

    @Test void moonPopulationProtectionAndEncounter() {
        start();
        // Standing near the settlement at 128, 128 for 100 ticks lets its citizens load, and at
        // least four must be within 50 blocks.
        run("/pulsar moon", "tick 5", "/tp Dev 131 80 128", "tick 100");
        Level moon = dev().m_9236_();
        assertEquals(ModDimensions.MOON, moon.m_46472_());
        assertTrue(moon.m_45976_(LunarCitizen.class, new AABB(128, 60, 128, 128, 80, 128).m_82400_(50)).size() >= 4);
        var floor = moon.m_8055_(dev().m_20183_().m_7495_());
        // Neither breaking nor blowing up the settlement floor changes it.
        assertTrue(run("look 0 90", "attack").contains("Settlement blocks are protected."));
        moon.m_254849_(null, 131.5, 70, 128.5, 3, Level.ExplosionInteraction.BLOCK);
        assertEquals(floor, moon.m_8055_(dev().m_20183_().m_7495_()));
        // Far from the settlement, a test event announces one of two encounter messages.
        assertTrue(run("/tp Dev 300 80 300", "tick 60", "/pulsarworld testevent", "tick 60").matches("(?s).*(fell from the sky|appeared) near .*"));
    }

    @Test void lunarDataConfigAndEntitiesSurviveRestart() throws Exception {
        Files.createDirectories(dir.resolve("serverconfig"));
        // Written before start so the server reads it at startup.
        Files.writeString(dir.resolve("serverconfig/ixsanix-server.toml"), "[lunar]\nevents = false\neventInterval = 2400\n");
        start();
        assertFalse(LunarConfig.EVENTS.get());
        assertEquals(2400, LunarConfig.EVENT_INTERVAL.get());
        rep(33);
        run("/summon minecraft:zombie ~3 ~ ~", "/summon minecraft:zombie ~3 ~ ~");
        List<Zombie> zs = dev().m_284548_().m_45976_(Zombie.class, dev().m_20191_().m_82400_(8));
        // The first zombie carries a mission id that matches no mission.
        zs.get(0).getPersistentData().m_128362_("pulsar_mission", UUID.randomUUID());
        g.stop();
        // Restarting in the same folder reloads the saved data and entities.
        g = Game.start(dir, false);
        g.tick(2);
        assertEquals(33, rep());
        assertNull(dev().m_284548_().m_8791_(zs.get(0).m_20148_()), "a stale mission entity is dropped when it loads");
        assertNotNull(dev().m_284548_().m_8791_(zs.get(1).m_20148_()));
    }

    @Test void theLunarGameTestsPass() {
        // Runs every game test in its own folder and expects a return of 0.
        assertEquals(0, GameTests.runAll(dir.resolve("gt"), new Output(false)));
    }

    @Test void acceptRefusesWithoutGiverWhenHostileOrMoonOnly() {
        start();
        // The delivery is refused with no giver near. Its message shows up in the next run's
        // output, which out collects.
        LunarQuests.accept(dev(), "delivery");
        String out = run("/summon minecraft:villager ~2 ~ ~");
        // With a villager present, survey is refused off the Moon, and at -40 the delivery is
        // refused as hostile.
        LunarQuests.accept(dev(), "survey");
        rep(-40);
        LunarQuests.accept(dev(), "delivery");
        out += run("tick 1");
        assertTrue(out.contains("You need a mission giver nearby.") && out.contains("This only works on the Moon.") && out.contains("This faction is hostile to you."), out);
        assertNull(data().mission(id()));
    }

    @Test void savedReputationIsClampedOnLoad() {
        UUID p = UUID.randomUUID();
        CompoundTag rep = new CompoundTag(), prof = new CompoundTag(), tag = new CompoundTag();
        // A save with earth reputation 500 loads as 100.
        rep.m_128405_("earth", 500); prof.m_128362_("Id", p); prof.m_128365_("Rep", rep);
        ListTag players = new ListTag(); players.add(prof); tag.m_128365_("Players", players);
        assertEquals(100, LunarData.load(tag).rep(p, "earth"));
    }
}
