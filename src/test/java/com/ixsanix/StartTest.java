/*
 * Starts the mod through Game and checks it end to end: the registrations after loading, a session
 * that survives a stop and a restart in the same directory, messages over the channel in both
 * directions, client input through keys, screens, clicks and world actions, and the game test run.
 * Commands passed to Game.run that begin with a slash go to the server, while the other words
 * drive the client.
 */
package com.ixsanix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixsanix.client.HeroCodexScreen;
import com.ixsanix.client.HudConfig;
import com.ixsanix.data.HeroData;
import com.ixsanix.lunar.LunarConfig;
import com.ixsanix.network.ModNetwork;
import com.ixsanix.registry.ModItems;
import com.ixsanix.world.ModDimensions;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;
import standin.GameTests;
import standin.ModLoader;
import standin.Output;

/** The mod's start under the launcher: loading, a play session, the channel, the client's input. */
class StartTest {
    /**
     * JUnit makes a new empty directory for each test method, so saves from one test never reach
     * another.
     */
    @TempDir Path dir;

    @Test
    void theModLoadsAndEveryRegistrationTakesPlace() {
        Game game = Game.start(dir, false);
        try {
            // Keeps only the entity types whose registry key has the mod's namespace, so vanilla
            // types don't count toward the 14.
            List<EntityType<?>> types = ForgeRegistries.ENTITY_TYPES.getValues().stream()
                    .filter(t -> ForgeRegistries.ENTITY_TYPES.getKey(t).m_135827_().equals(IxsaNix.MODID)).toList();
            assertEquals(14, types.size());
            assertTrue(ModItems.TAB.isPresent() && ModItems.PULSAR_CHRONICLES.isPresent() && ModDimensions.MOON_GENERATOR.isPresent());
            List<ModConfig> configs = ModLoadingContext.get().configs;
            // Matched by spec identity: the lunar settings must be a server config and the HUD
            // settings a client config.
            assertTrue(configs.stream().anyMatch(c -> c.getSpec() == LunarConfig.SPEC && c.getType() == ModConfig.Type.SERVER));
            assertTrue(configs.stream().anyMatch(c -> c.getSpec() == HudConfig.SPEC && c.getType() == ModConfig.Type.CLIENT));
            assertEquals(13, ModNetwork.CHANNEL.messages().size());
            assertNotNull(HeroData.get(game.serverPlayer()));
            assertEquals(9, ModLoader.KEY_MAPPINGS.stream().filter(k -> k.getName().startsWith("key.ixsanix.")).count());
            // Each of the mod's entity types found above needs a registered renderer; renderers
            // for other types don't affect the check.
            assertTrue(ModLoader.RENDERERS.keySet().containsAll(types));
            assertEquals(3, ModLoader.SHADERS.size());
            assertEquals(2, ModLoader.DIMENSION_EFFECTS.size());
            assertEquals(4, ModLoader.OVERLAYS.size());
            var root = game.minecraftServer().getCommands().getDispatcher().getRoot();
            assertNotNull(root.getChild("pulsar"));
            assertNotNull(root.getChild("pulsarworld"));
            assertNotNull(game.minecraftServer().m_129880_(ModDimensions.MOON));
            assertNotNull(game.minecraftServer().m_129880_(ModDimensions.SPACE));
        } finally {
            game.stop();
        }
    }

    @Test
    void aPlaySessionIsSavedAndFoundAgain() {
        Game game = Game.start(dir, false);
        // A new player starts with exactly one chronicles item, and the count is checked again
        // after the restart, so a second copy given on rejoining would fail it.
        assertEquals(1, game.serverPlayer().m_150109_().m_18947_(ModItems.PULSAR_CHRONICLES.get()));
        List<String> list = game.run("/pulsar list");
        assertTrue(list.stream().anyMatch(l -> l.contains("zenit")) && list.stream().anyMatch(l -> l.contains("echo"))
                && list.stream().anyMatch(l -> l.contains("vector")), list.toString());
        game.run("/pulsar hero echo");
        game.run("/setblock ~ ~ ~2 minecraft:stone");
        // The same spot the setblock command used, two blocks along +Z from the player's block
        // position, kept for the check after the restart.
        BlockPos placed = game.serverPlayer().m_20183_().m_7918_(0, 0, 2);
        game.tick(20);
        game.stop();

        // Same directory, so this start loads the world and the player saved when the first game
        // stopped.
        Game again = Game.start(dir, false);
        try {
            assertEquals("ixsanix:echo", HeroData.get(again.serverPlayer()).heroId());
            assertEquals(1, again.serverPlayer().m_150109_().m_18947_(ModItems.PULSAR_CHRONICLES.get()));
            assertEquals(Blocks.f_50069_, again.serverPlayer().m_284548_().m_8055_(placed).m_60734_());
        } finally {
            again.stop();
        }
    }

    @Test
    void messagesCrossTheChannelBothWays() {
        Game game = Game.start(dir, false);
        try {
            game.run("/pulsar hero zenit");
            // Read from the client-side player, so the hero set by the server command has to have
            // reached the client over the channel.
            assertEquals("ixsanix:zenit", HeroData.get(game.localPlayer()).heroId());
            // Compared against the value before the key press, so the check holds whichever suit
            // state the player starts with; the key goes from client to server, and two ticks let
            // the server apply it.
            boolean before = HeroData.get(game.serverPlayer()).suit();
            game.run("key key.ixsanix.suit");
            game.tick(2);
            assertEquals(!before, HeroData.get(game.serverPlayer()).suit());
        } finally {
            game.stop();
        }
    }

    @Test
    void theClientTakesKeysScreensClicksAndClicksInTheWorld() {
        Game game = Game.start(dir, false);
        try {
            game.run("key key.ixsanix.codex");
            assertInstanceOf(HeroCodexScreen.class, game.screen());
            List<String> screen = game.run("screen");
            assertTrue(screen.get(0).contains("Hero Codex") && screen.stream().anyMatch(l -> l.contains("[1] ")), screen.toString());
            // Buttons are listed as lines starting with "[n] "; the number between the bracket and
            // ']' on the line holding gui.done is that button's index, so "[3] gui.done" gives 3.
            int done = screen.stream().filter(l -> l.contains("gui.done")).findFirst()
                    .map(l -> Integer.parseInt(l.trim().substring(1, l.trim().indexOf(']')))).orElseThrow();
            game.run("click " + done);
            assertEquals(null, game.screen());
            assertTrue(game.run("hud").size() > 0);

            // Yaw 0 with level pitch faces +Z, so the zombie summoned two blocks along +Z stands
            // straight ahead for the attack.
            game.run("look 0 0");
            game.run("/summon minecraft:zombie ~ ~ ~2");
            Zombie zombie = (Zombie) game.serverPlayer().m_284548_().getAllEntities().stream()
                    .filter(e -> e instanceof Zombie).findFirst().orElseThrow();
            float health = zombie.m_21223_();
            game.run("attack");
            assertTrue(zombie.m_21223_() < health, "the attack reached the zombie");

            // Points the inventory field at the index of the first stack holding the chronicles
            // item, so the use below is made with it.
            game.serverPlayer().m_150109_().f_35977_ = game.serverPlayer().m_150109_().f_35974_.indexOf(
                    game.serverPlayer().m_150109_().f_35974_.stream().filter(s -> s.m_150930_(ModItems.PULSAR_CHRONICLES.get())).findFirst().orElseThrow());
            // Looking straight up turns the use away from the zombie in front, so it reaches the
            // held item.
            game.run("look 0 -90");
            game.run("use");
            assertInstanceOf(HeroCodexScreen.class, game.screen());
        } finally {
            game.stop();
        }
    }

    @Test
    void gameTestsRunAndCount() {
        Output out = new Output(false);
        GameTests.runAll(dir.resolve("gametest"), out);
        List<String> lines = out.lines();
        // Only the summary format "N passed, M failed" is checked, along with at least 18 output
        // lines in all.
        assertTrue(lines.get(lines.size() - 1).matches("\\d+ passed, \\d+ failed"), lines.toString());
        assertTrue(lines.size() >= 18);
    }
}
