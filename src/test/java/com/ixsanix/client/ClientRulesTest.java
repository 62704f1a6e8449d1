/*
 * Checks the client rules behind hero animation and planet terrain: how AnimState weights rise and
 * fall over ticks for flight, charge, combos and altitude heat, and that HeroPoses.apply changes a
 * player model only while a suit is worn. It also covers how PlanetLod's private select picks
 * tiles by camera distance and altitude. The first two tests run inside a started Game through
 * play, while the LOD test reaches private members by reflection.
 */
package com.ixsanix.client;

import static com.ixsanix.client.AnimState.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixsanix.data.HeroData;
import com.ixsanix.hero.ComboMove;
import com.ixsanix.network.S2CLodTile;
import java.lang.reflect.*;
import java.nio.file.Path;
import java.util.*;
import java.util.function.Consumer;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.world.entity.player.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Game;
import standin.ModLoader;

/** The rules the hero animation, poses and planet terrain rest on. */
class ClientRulesTest {
    @TempDir Path dir;

    private void play(Consumer<Game> job) {
        Game g = Game.start(dir, false);
        // forcedPt is static, so it goes back to -1 before each game stops, and a value set by one
        // test never reaches the next.
        try { job.accept(g); } finally { HeroPoses.forcedPt = -1f; g.stop(); }
    }

    private static void ticks(AnimState s, Player p, HeroData d, int n) {
        for (int i = 0; i < n; i++) {
            if (d.charging() >= 0) d.tickCharge();
            // Copies the current coordinates into the three fields each tick, so AnimState sees no
            // movement; the climb loop below leaves a 2.5 gap in Y instead.
            p.f_19854_ = p.m_20185_(); p.f_19855_ = p.m_20186_(); p.f_19856_ = p.m_20189_();
            s.tick(p, d);
        }
    }

    @Test
    void animWeightsFollowFlightChargeComboAndHeat() {
        play(g -> {
            Player p = g.localPlayer();
            HeroData d = new HeroData();
            d.setHero("ixsanix:zenit");
            d.triggerCombo(0, 5); d.triggerLand(5, 1f);
            AnimState s = new AnimState();
            ticks(s, p, d, 1);
            assertTrue(s.comboPose == -1 && s.now(LAND) == 0f, "stamps older than the state are not replayed");
            d.setFlying(true); d.setCharging(0);
            ticks(s, p, d, 15);
            assertTrue(s.now(FLY) > 0.9f && s.now(CHARGE) == 0f, "slot 0 is not chargeable");
            d.setCharging(1);
            ticks(s, p, d, 20);
            assertTrue(s.now(CHARGE) > 0.95f);
            d.setCharging(-1); d.setFlying(false);
            ticks(s, p, d, 20);
            assertTrue(s.now(FLY) < 0.05f && s.now(CHARGE) < 0.01f);

            // SMASH runs 13 ticks: one tick in, the progress at partial tick 0.5 is 0.5 / 13, and
            // after 13 more ticks it holds at 1.
            d.triggerCombo(4, 100);
            ticks(s, p, d, 1);
            assertEquals(ComboMove.Pose.SMASH.ordinal(), s.comboPose);
            assertEquals(0.5f / 13, s.comboProgress(0.5f), 1e-5);
            ticks(s, p, d, 13);
            assertTrue(s.comboProgress(0f) == 1f && s.now(GUARD) > 0.9f);
            ticks(s, p, d, 40);
            assertTrue(s.now(GUARD) < 0.5f, "guard eases out after age 34");

            d.setFlying(true);
            for (double y : new double[] {100, 250}) { // climbing 2.5 a tick
                p.m_6034_(p.m_20185_(), y, p.m_20189_());
                // Only the previous Y changes, so the player stays at y and each tick sees a 2.5
                // climb; after 30 ticks, 100 lies below the band and 250 inside it.
                for (int i = 0; i < 30; i++) { s.tick(p, d); p.f_19855_ = y - 2.5; }
                assertEquals(y > 200, s.now(HEAT) > 0.5f, "heat bloom only in the y 210..340 band");
            }
        });
    }

    @Test
    void posesApplyToSuitWearersOnly() {
        play(g -> {
            PlayerModel<?> m = ModLoader.PLAYER_RENDERERS.get("default").m_7200_();
            Player p = g.localPlayer();
            // Forces a partial tick of 1 for every apply below.
            HeroPoses.forcedPt = 1f;
            m.f_102808_.f_104200_ = 2f;
            HeroPoses.apply(m, p, 0f, 0f, 0f);
            // Without a hero, the head field keeps the 2 put in by hand.
            assertEquals(2f, m.f_102808_.f_104200_);

            g.run("/pulsar hero zenit");
            g.tick(2);
            AnimState s = AnimManager.get(p);
            // Zeroes state slots 0 to 23, so only the slot set next shapes the pose.
            for (int i = 0; i < 24; i++) s.set(i, 0f);
            s.set(CHARGE, 1f);
            m.f_102808_.f_104200_ = 2f; m.f_102808_.f_104203_ = 0.3f; // frames pose this model too
            HeroPoses.apply(m, p, 0f, 0f, 0f);
            assertEquals(0f, m.f_102808_.f_104200_);
            assertEquals(0.3f, m.f_102809_.f_104203_, "the hat follows the head");
            // With full charge alone, the right arm field reaches -1.2.
            assertEquals(-1.2f, m.f_102811_.f_104203_, 1e-4);

            s.set(CHARGE, 0f); s.set(GUARD, 1f);
            s.comboPose = ComboMove.Pose.SMASH.ordinal(); s.comboDur = 100; s.comboAge = 21f;
            HeroPoses.apply(m, p, 0f, 0f, 0f);
            assertEquals(-3.05f, m.f_102811_.f_104203_, 1e-4, "smash wind-up peak");

            g.run("key key.ixsanix.suit");
            g.tick(2);
            assertNotSame(s, AnimManager.get(p), "taking the suit off drops the state");
        });
    }

    @SuppressWarnings("unchecked")
    @Test
    void lodTilesSplitByDistanceSoonerTheHigherTheCamera() throws Exception {
        PlanetLod.reset();
        Class<Double> D = double.class;
        // select takes two coordinates, an altitude, a distance and an output list, in the order
        // the calls below pass them.
        Method select = PlanetLod.class.getDeclaredMethod("select", D, D, D, D, List.class);
        Field wf = PlanetLod.class.getDeclaredField("wanted"), bf = PlanetLod.class.getDeclaredField("buildBudget");
        select.setAccessible(true); wf.setAccessible(true); bf.setAccessible(true);
        bf.setInt(null, 0); // no meshes are built, so only the requests and the ready tile count
        List<long[]> wanted = (List<long[]>) wf.get(null);
        List<Object> out = new ArrayList<>();
        // b + 4096 is the middle of tile (40, 40), since each LOD 2 tile spans 8192.
        double b = 40 * 8192; // tile (40, 40): no earlier game asked for it

        wanted.clear();
        select.invoke(null, b + 4096, b + 4096, 0.0, 5000.0, out);
        long[] perLod = new long[3];
        wanted.forEach(w -> perLod[(int) w[1]]++);
        // the tile and its 4 edge neighbours lie within 5000, and ask for their 16 + 4 * 4 children within it
        assertArrayEquals(new long[] {0, 32, 5}, perLod);

        // Delivers LOD 2 tile (40, 40) with 33 x 33 samples in each array, so it becomes ready to
        // draw.
        PlanetLod.receive(new S2CLodTile(2, 40, 40, (short) 63, new short[33 * 33], new short[33 * 33]));
        for (double alt : new double[] {0, 500}) {
            wanted.clear(); out.clear();
            // The camera sits 6000 past the tile's far x edge, level with its middle in z.
            select.invoke(null, b + 8192 + 6000, b + 4096, alt, 20000.0, out);
            // The LOD 1 children of tile (40, 40) have coordinates 160 to 163, which divide by 4
            // back to 40, so at most 16 of them count.
            long children = wanted.stream().filter(w -> w[1] == 1 && w[2] / 4 == 40 && w[3] / 4 == 40).count();
            assertEquals(alt > 0 ? 16 : 0, children, "6000 away: split at altitude 500, not 0");
            assertEquals(1, out.size(), "drawn while its children are missing");
        }
        PlanetLod.reset();
    }
}
