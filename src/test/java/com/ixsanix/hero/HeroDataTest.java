/*
 * Checks that HeroData set on the server reaches the client's copy of the player, is saved and
 * read back after a restart, and is carried over to the new player object after death and respawn.
 * Data is read through HeroData.get on the server player, the local player or a remote copy of
 * another player, after the launcher has run commands, ticks and clicks.
 */
package com.ixsanix.hero;

import static org.junit.jupiter.api.Assertions.*;

import com.ixsanix.data.HeroData;

import java.nio.file.Path;

import net.minecraft.client.player.RemotePlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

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
            // Cooldown slot 2 is set to 500; after ten ticks the client copy must still read above
            // 480, so it was synced within about twenty ticks of the change.
            HeroData.get(g.serverPlayer()).setCooldown(2, 500);
            g.tick(10);
            HeroData c = HeroData.get(g.localPlayer());
            assertEquals("ixsanix:zenit", c.heroId());
            assertTrue(c.cooldown(2) > 480);
            g.stop();
            g = Game.start(dir, false);
            HeroData d = HeroData.get(g.serverPlayer());
            assertEquals("ixsanix:zenit", d.heroId());
            // The suit flag and the cooldown come back from the save.
            assertTrue(d.suit() && d.cooldown(2) > 480);
            g.tick(2);
            // Two ticks after loading, the health value that reads 40 with the suit on and 20 with
            // it off is back at 40, so the suit's bonus is applied again from the loaded data.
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
            // Clicks the first death-screen button to respawn, which makes a new server player, so
            // the data is fetched again below.
            g.run("click 1");
            HeroData d = HeroData.get(g.serverPlayer());
            assertTrue(d.suit() && d.hero() instanceof com.ixsanix.hero.zenit.ZenitHero);
            g.run("/pulsar hero vector");
            g.run("/kill @s");
            g.run("click 1");
            d = HeroData.get(g.serverPlayer());
            assertEquals("ixsanix:vector", d.heroId());
            // A vector hero keeps its id and the villain lock across respawn but comes back
            // without the suit.
            assertTrue(d.villainLocked);
            assertFalse(d.suit());
        } finally {
            g.stop();
        }
    }

    @Test
    void aPlayerComingIntoViewArrivesWithItsHero() {
        Game g = Game.start(dir, false);
        try {
            g.run("join Ally");
            g.run("/tp Ally ~300 ~ ~"); // beyond tracking range: Dev's client is not sent Ally's data
            g.run("/pulsar hero echo Ally");
            g.tick(3);
            g.run("/tp Ally ^ ^ ^3"); // back in front of Dev: tracking starts, the data comes at once (not at the next 10-tick sync)
            var ally = g.server.player("Ally");
            // Finds the client's entity by the server player's network id and checks it is a
            // remote player with the same UUID, whose HeroData already holds echo.
            Entity copy = g.mc().f_91073_.m_6815_(ally.m_19879_());
            assertTrue(copy instanceof RemotePlayer && copy.m_20148_().equals(ally.m_20148_()));
            assertEquals("ixsanix:echo", HeroData.get((Player) copy).heroId());
            assertTrue(g.client.lastEntities().getOrDefault(EntityType.f_20532_, 0L) > 0);
        } finally {
            g.stop();
        }
    }
}
