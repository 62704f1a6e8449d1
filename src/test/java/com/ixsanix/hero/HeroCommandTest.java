/*
 * Drives a launched game by typed lines (chat commands, key presses, use, tooltip, creative) and
 * checks both the printed output and the server player's HeroData. Each test starts a fresh game
 * in the JUnit temporary directory and stops it in finally, so a failed assertion still shuts it
 * down. The last test stops and restarts in the same directory to see what the saved world keeps.
 * Output checks go through says, which only needs a substring of one line.
 */
package com.ixsanix.hero;

import static org.junit.jupiter.api.Assertions.*;

import com.ixsanix.client.HeroCodexScreen;
import com.ixsanix.client.VectorConfirmScreen;
import com.ixsanix.data.HeroData;
import com.ixsanix.registry.ModItems;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

/** /pulsar hero commands, hero shards and the hero items, played through the launcher. */
class HeroCommandTest {
    @TempDir Path dir;

    /**
     * True when any output line contains key, so a prefix such as "You became " matches whatever
     * hero name follows; an empty output list gives false.
     */
    static boolean says(List<String> out, String key) { return out.stream().anyMatch(l -> l.contains(key)); }

    @Test
    void pulsarListHeroUnknownAndClear() {
        Game g = Game.start(dir, false);
        try {
            // Counts registered heroes by the "- ixsanix:" text the list prints; exactly three
            // lines must carry it.
            assertEquals(3, g.run("/pulsar list").stream().filter(l -> l.contains("- ixsanix:")).count());
            HeroData d = HeroData.get(g.serverPlayer());
            assertTrue(says(g.run("/pulsar hero echo @s"), "You became "));
            assertEquals("ixsanix:echo", d.heroId());
            assertTrue(d.suit());
            // An unknown id prints an error and leaves the current hero in place, as the echo
            // check after it shows.
            assertTrue(says(g.run("/pulsar hero nobody"), "Unknown hero: nobody"));
            assertEquals("ixsanix:echo", d.heroId());
            assertTrue(says(g.run("/pulsar clear"), "Hero removed."));
            assertFalse(d.hasHero());
        } finally {
            g.stop();
        }
    }

    @Test
    void opAndDeopGiveAndTakeTheModsCommands() {
        Game g = Game.start(dir, false);
        try {
            g.run("join Alex");
            assertTrue(says(g.run("/deop Alex"), "Made Alex no longer a server operator"));
            // Once deopped, Alex is told the mod's commands are unknown rather than refused, and
            // no hero gets set; after /op the same line works.
            assertTrue(says(g.run("as Alex /pulsar hero zenit"), "Unknown or incomplete command"));
            assertTrue(says(g.run("as Alex /pulsarworld testevent"), "Unknown or incomplete command"));
            assertFalse(HeroData.get(g.server.player("Alex")).hasHero());
            g.run("/op Alex");
            assertTrue(says(g.run("as Alex /pulsar hero zenit"), "You became "));
        } finally {
            g.stop();
        }
    }

    @Test
    void shardsMakeHeroesOnceAndAbsorberAsksFirst() {
        Game g = Game.start(dir, false);
        try {
            g.run("/give @s ixsanix:pulsar_heart");
            g.run("key key.hotbar.2");
            // Using the heart held in slot 2 makes the player zenit and empties the hand, so the
            // heart is used up.
            assertTrue(says(g.run("use"), "You became "));
            HeroData d = HeroData.get(g.serverPlayer());
            assertEquals("ixsanix:zenit", d.heroId());
            assertTrue(g.serverPlayer().m_21205_().m_41619_());
            g.run("/give @s ixsanix:pulsar_heart");
            // A second heart is refused while a hero is set and stays in the hand.
            assertTrue(says(g.run("use"), "You are already "));
            assertFalse(g.serverPlayer().m_21205_().m_41619_());
            g.run("/give @s ixsanix:second_shard");
            g.run("key key.hotbar.3");
            // Unlike the heart, this shard replaces the current hero, switching zenit to echo.
            g.run("use");
            assertEquals("ixsanix:echo", d.heroId());
            g.run("/give @s ixsanix:absorber_core");
            g.run("use");
            // The absorber core only opens the confirmation screen; the hero stays echo until the
            // screen is answered.
            assertInstanceOf(VectorConfirmScreen.class, g.screen());
            assertEquals("ixsanix:echo", d.heroId());
        } finally {
            g.stop();
        }
    }

    @Test
    void chroniclesOnceCodexGogglesTooltipsAndTab() {
        Game g = Game.start(dir, false);
        try {
            // A new player starts holding the chronicles, and using them opens the codex screen.
            assertEquals(ModItems.PULSAR_CHRONICLES.get(), g.serverPlayer().m_21205_().m_41720_());
            g.run("use");
            assertInstanceOf(HeroCodexScreen.class, g.screen());
            g.run("key escape");
            g.run("/give @s ixsanix:vector_goggles");
            g.run("key key.hotbar.2");
            assertTrue(says(g.run("tooltip"), "Doctor Vector's goggles"));
            g.run("use");
            // After use the goggles are found at index 3 of the inventory list read here rather
            // than in the hand.
            assertEquals(ModItems.VECTOR_GOGGLES.get(), g.serverPlayer().m_150109_().f_35975_.get(3).m_41720_());
            assertTrue(says(g.run("creative"), "Absorber Core"));
            g.stop();
            // Restarting on the same directory reloads the saved player, and a count of exactly
            // one chronicles shows they are not handed out again on the second join.
            g = Game.start(dir, false);
            assertEquals(1, g.serverPlayer().m_150109_().m_18947_(ModItems.PULSAR_CHRONICLES.get()));
        } finally {
            g.stop();
        }
    }
}
