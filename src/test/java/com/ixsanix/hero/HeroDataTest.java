package com.ixsanix.hero;

import static org.junit.jupiter.api.Assertions.*;

import com.ixsanix.data.HeroData;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

/** Hero data: attached, synced to the client, saved across a restart, copied on respawn. */
class HeroDataTest {
    @TempDir Path dir;

    @Test
    void savedRestoredAndSyncedToTheClient() {
        Game g = Game.start(dir, false);
        try {
            g.run("/pulsar hero zenit");
            HeroData.get(g.serverPlayer()).setCooldown(2, 500);
            g.tick(10);
            HeroData c = HeroData.get(g.localPlayer());
            assertEquals("ixsanix:zenit", c.heroId());
            assertTrue(c.cooldown(2) > 480);
            g.stop();
            g = Game.start(dir, false);
            HeroData d = HeroData.get(g.serverPlayer());
            assertEquals("ixsanix:zenit", d.heroId());
            assertTrue(d.suit() && d.cooldown(2) > 480);
            g.tick(2);
            assertEquals(40.0f, g.serverPlayer().m_21233_());
        } finally {
            g.stop();
        }
    }

    @Test
    void respawnCopiesTheDataAndAVillainLosesTheSuit() {
        Game g = Game.start(dir, false);
        try {
            g.run("/pulsar hero zenit");
            g.run("/kill @s");
            g.run("click 1");
            HeroData d = HeroData.get(g.serverPlayer());
            assertTrue(d.suit() && d.hero() instanceof com.ixsanix.hero.zenit.ZenitHero);
            g.run("/pulsar hero vector");
            g.run("/kill @s");
            g.run("click 1");
            d = HeroData.get(g.serverPlayer());
            assertEquals("ixsanix:vector", d.heroId());
            assertTrue(d.villainLocked);
            assertFalse(d.suit());
        } finally {
            g.stop();
        }
    }
}
