/*
 * Drives the mod's client side through a Game started in a fresh temporary directory, using typed
 * launcher lines ("key", "click", "tick", "screen", chat commands), then checks screens, HUD text,
 * config values and played sounds. The play helper puts every HudConfig value back to its default
 * before the game starts and stops the game in a finally block, so settings changed by one test do
 * not reach the next. The hud helper joins the lines the "hud" command prints, and server reads
 * the server player's HeroData, so each test can compare what the client shows with what the
 * server holds.
 */
package com.ixsanix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixsanix.data.HeroData;
import com.ixsanix.network.C2SSelectHero;
import com.ixsanix.network.ModNetwork;
import com.ixsanix.registry.ModSounds;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraftforge.client.gui.ModListScreen;
import net.minecraftforge.client.settings.KeyConflictContext;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;
import standin.ModLoader;

/** Key mappings, the Hero Codex, the HUD settings, the HUD and overlays, client sounds, played from the launcher. */
class ClientScreensTest {
    /**
     * JUnit gives each test its own directory; the game and the hud.toml written in one test live
     * there.
     */
    @TempDir Path dir;

    /**
     * The raw cast lets one loop call set on config values of mixed value types.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void play(Consumer<Game> job) {
        // HudConfig values are static, so without this reset a test would start from the settings
        // the previous test left behind.
        for (var v : HudConfig.SPEC.getValues()) ((net.minecraftforge.common.ForgeConfigSpec.ConfigValue) v).set(v.getDefault());
        Game g = Game.start(dir, false);
        try {
            job.accept(g);
        } finally {
            g.stop();
        }
    }

    /**
     * Wraps the checked IOException so read can be called inside the Consumer lambdas that play
     * takes.
     */
    private static String read(Path f) {
        try {
            return Files.readString(f);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private static String hud(Game g) { return String.join("\n", g.run("hud")); }

    private static HeroData server(Game g) { return HeroData.get(g.serverPlayer()); }

    @Test
    void keyMappingsAreRegisteredInTheirCategoryAndActOnlyInGame() {
        play(g -> {
            // Only mappings whose names start with the mod's prefix are counted, leaving out every
            // other mapping in the list.
            List<KeyMapping> ours = ModLoader.KEY_MAPPINGS.stream().filter(k -> k.getName().startsWith("key.ixsanix.")).toList();
            assertEquals(9, ours.size());
            assertTrue(ours.stream().allMatch(k -> k.getCategory().equals(KeyBindings.CAT) && k.getKeyConflictContext() == KeyConflictContext.IN_GAME));
            g.run("/pulsar hero zenit");
            // The codex screen is opened first, so the ability key that follows is pressed while a
            // screen is open.
            g.run("key key.ixsanix.codex");
            g.run("key key.ixsanix.ability2");
            g.tick(2);
            // Slot 1 is the slot that ability2 drives; its cooldown stays 0 because the IN_GAME
            // context keeps the key from acting behind the codex.
            assertEquals(0, server(g).cooldown(1));
            // Still inside the open codex, m_90857_ must report false after m_7249_(true); the
            // false call follows so the later key press starts from the same state.
            KeyBindings.ABILITIES[1].m_7249_(true);
            assertFalse(KeyBindings.ABILITIES[1].m_90857_());
            KeyBindings.ABILITIES[1].m_7249_(false);
            // A second press of the codex key closes it, which is what the null screen check
            // confirms.
            g.run("key key.ixsanix.codex");
            assertNull(g.screen());
            g.run("key key.ixsanix.ability2");
            g.tick(2);
            // With no screen open the same key now reaches the server and starts the cooldown.
            assertTrue(server(g).cooldown(1) > 0);
        });
    }

    @Test
    void theCodexShowsBothSidesAndSelectsOnlyInCreative() {
        play(g -> {
            g.run("key key.ixsanix.codex");
            HeroCodexScreen codex = assertInstanceOf(HeroCodexScreen.class, g.screen());
            // In survival the select button is listed as inactive.
            assertTrue(g.run("screen").contains("  [1] Select (inactive)"));
            // Sending the selection packet directly does not get round the rule: the server still
            // gives no hero outside creative.
            ModNetwork.sendToServer(new C2SSelectHero("ixsanix:zenit"));
            g.tick(1);
            assertFalse(server(g).hasHero());

            g.run("/gamemode creative");
            // Down moves to the next hero; button 5 shows its detail, where the Rewind line
            // appears, and button 1 selects it, which the server stores as echo.
            g.run("key key.keyboard.down");
            g.run("click 5");
            assertTrue(String.join("\n", g.run("screen")).contains("\n  Rewind  ["));
            g.run("click 1");
            assertEquals("ixsanix:echo", server(g).heroId());

            // Right switches to the villain side, where button 7 is the boss entry and the
            // Absorber is listed.
            g.run("key key.keyboard.right");
            List<String> villains = g.run("screen");
            assertTrue(villains.contains("  [7] Boss") && villains.toString().contains("The Absorber"), villains.toString());
            // Picking a villain first opens a confirmation screen; only its own button 1 plus a
            // tick sets vector and the villain lock on the server.
            g.run("click 1");
            assertInstanceOf(VectorConfirmScreen.class, g.screen());
            g.run("click 1");
            g.tick(1);
            assertEquals("ixsanix:vector", server(g).heroId());
            assertTrue(server(g).villainLocked);
            assertTrue(codex != g.screen());
        });
    }

    @Test
    void hudSettingsStepTheConfigAndSaveItOnClose() {
        play(g -> {
            // Loading the spec from the temporary file makes the close step save into a file the
            // test can read.
            Path file = dir.resolve("hud.toml");
            HudConfig.SPEC.load(file);
            // Known starting values make each button's step give a value that can be checked
            // exactly.
            HudConfig.POSITION.set(HudConfig.Position.MIDDLE_LEFT);
            HudConfig.STYLE.set(HudConfig.Style.FULL);
            HudConfig.SCALE.set(1.0);
            HudConfig.OPACITY.set(0.0);
            HudConfig.ENABLED.set(true);
            g.run("/pulsar hero zenit");
            // From the mod list, button 2 and then button 4 open the HUD settings screen.
            g.run("mods");
            g.run("click 2");
            g.run("click 4");
            assertInstanceOf(HudSettingsScreen.class, g.screen());
            // Button 1 steps MIDDLE_LEFT to BOTTOM_LEFT, button 2 steps FULL to COMPACT, two
            // presses of button 4 take scale from 1.0 to 1.2, and buttons 5 and 6 together leave
            // opacity at 0.1 from 0.0.
            for (int b : new int[] {1, 2, 4, 4, 5, 6}) g.run("click " + b);
            assertEquals(HudConfig.Position.BOTTOM_LEFT, HudConfig.POSITION.get());
            assertEquals(HudConfig.Style.COMPACT, HudConfig.STYLE.get());
            assertEquals(1.2, HudConfig.SCALE.get());
            assertEquals(0.1, HudConfig.OPACITY.get());
            // Button 9 closes back to the mod list and writes the file, so the scale line holds
            // the new 1.2.
            g.run("click 9");
            assertInstanceOf(ModListScreen.class, g.screen());
            assertTrue(read(file).contains("scale = 1.2"));
            g.run("key escape");
            String h = hud(g);
            // The compact style keeps the slot key row but leaves out the hero name.
            assertTrue(h.contains("R  G  C  X  V") && !h.contains("ZENIT"), "the compact HUD: " + h);

            // The HUD key opens the settings directly; button 8 turns the HUD off, and the
            // hero_hud section then leaves the HUD output.
            g.run("key key.ixsanix.hud");
            g.run("click 8");
            g.run("key escape");
            assertFalse(HudConfig.ENABLED.get());
            assertFalse(hud(g).contains("[hero_hud]\n  [ixsanix"));
            // Opened from the codex, the settings screen returns to the codex on escape rather
            // than to the game.
            g.run("key key.ixsanix.codex");
            g.run("click 2");
            g.run("click 8");
            g.run("key escape");
            assertInstanceOf(HeroCodexScreen.class, g.screen());
        });
    }

    @Test
    void theHeroHudShowsSlotsFlightInfoAndTheCosmicOverlays() {
        play(g -> {
            g.run("/pulsar hero zenit");
            String h = hud(g);
            assertTrue(h.contains("ZENIT") && h.contains("Gravity Charge 0%") && h.contains("R  G  C  X  V"), h);
            g.run("key key.ixsanix.ability2");
            g.tick(5);
            // A cooldown shows as one digit, a point and one digit on its own indented line.
            assertTrue(hud(g).matches("(?s).*\\n  \\d\\.\\d\\n.*"));
            g.run("key key.ixsanix.flight");
            g.tick(3);
            assertTrue(hud(g).contains("blocks/s\n"));
            g.run("/pulsar moon");
            h = hud(g);
            // Arriving on the Moon adds a location line and a screen tint flash.
            assertTrue(h.contains("The Moon") && h.contains("(screen tint #"), "location line and the flash: " + h);
            g.run("/pulsar sun 3000");
            g.tick(20);
            assertTrue(hud(g).contains("Temperature: "));
            g.run("/pulsar earth");
            g.run("/pulsar hero echo");
            g.tick(40);
            g.run("key key.ixsanix.ability2");
            g.tick(3);
            assertTrue(hud(g).contains("REWIND"));
        });
    }

    /**
     * Both messages come from the lang file, one in chat and one in the HUD.
     */
    @Test
    void theLangFileGivesChatAndHudTheirWordsAndValues() {
        play(g -> {
            assertTrue(g.run("/pulsar hero nobody").contains("[Chat] Unknown hero: nobody"));
            g.run("/pulsar hero zenit");
            g.run("key key.ixsanix.flight");
            g.tick(3);
            // The altitude is the player's height cut to an integer, so a height of 71.8 shows as
            // "Alt: 71".
            assertTrue(hud(g).contains("\n  Alt: " + (int) g.localPlayer().m_20186_() + "\n"));
        });
    }

    @Test
    void questHudMercyHintAndCockpitHudShowWhenTheirCaseHolds() {
        play(g -> {
            // A lunar citizen three blocks ahead; the journal key and the clicks that follow
            // accept its quest, which the HUD then shows as a delivery at 0 of 8.
            g.run("/summon ixsanix:lunar_citizen ~ ~ ~3");
            g.run("key key.ixsanix.journal");
            g.run("click 2");
            g.run("click 5");
            g.tick(10);
            g.run("click 10");
            g.run("key escape");
            assertTrue(hud(g).contains("[lunar_quest]\n  Delivery · 0/8"));

            g.run("/summon ixsanix:vector_pilot ~ ~ ~2");
            // With the pilot frozen and set to mercy, the HUD shows the spare hint.
            g.run("/pulsar pilot freeze");
            g.run("/pulsar pilot mercy");
            assertTrue(hud(g).contains("Spare"));

            g.run("/pulsar hero vector");
            String h = hud(g);
            assertTrue(h.contains("Hull 100%") && h.contains("V-OS > Booting..."), h);
            // The cockpit texture must be among the keys of the last drawn frame.
            assertTrue(g.client.lastFrame().keySet().stream().anyMatch(t -> t.toString().contains(VectorCockpit.TEXTURE.toString())),
                    "the cockpit hands are drawn");
        });
    }

    @Test
    void theWindFollowsFlightSpeedAndTheChimeMarksAReadyAbility() {
        play(g -> {
            // The sound manager's played list grows as sounds start, so later checks can read it
            // after the ticks run.
            List<SoundInstance> played = g.mc().soundManager.played;
            g.run("/pulsar hero zenit");
            g.run("key key.ixsanix.flight");
            g.tick(2);
            // reduce keeps the last matching entry, the most recently started wind sound.
            AbstractSoundInstance wind = (AbstractSoundInstance) played.stream()
                    .filter(s -> s instanceof AbstractSoundInstance a && a.getEvent() == ModSounds.FLIGHT_WIND.get()).reduce((a, b) -> b).orElseThrow();
            float slow = wind.getVolume();
            g.run("key key.forward down");
            g.tick(40);
            // Holding forward for 40 ticks raises the wind's volume by more than 0.1 over its slow
            // value.
            assertTrue(wind.getVolume() > slow + 0.1f, slow + " -> " + wind.getVolume());
            g.run("key key.forward up");
            g.run("key key.ixsanix.ability2");
            // 100 ticks lets the ability2 cooldown run out, at which point the ready chime must
            // have played.
            g.tick(100);
            assertTrue(played.stream().anyMatch(s -> s instanceof AbstractSoundInstance a && a.getEvent() == ModSounds.ABILITY_READY.get()));
        });
    }
}
