/*
 * Renders frames through a Game and inspects what was drawn: texture and render-type keys with
 * counts from lastFrame, entity types from lastEntities, camera values from lastView, vertex
 * counts per shader from BufferUploader, and fog and uniform values from RenderSystem and the
 * mod's shaders. Other tests read the mods.toml and mixin config resources, check that Distant
 * Horizons and Embeddium hooks stay unbound when those mods are absent, and start the launcher as
 * a separate JVM to check printed output. Unlike the screens test, play here starts the game
 * without resetting HudConfig.
 */
package com.ixsanix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixsanix.IxsaNix;
import com.ixsanix.client.compat.EmbeddiumCompat;
import com.ixsanix.data.HeroData;
import com.ixsanix.entity.Selenite;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.seibel.distanthorizons.api.DhApi;
import com.seibel.distanthorizons.api.methods.events.abstractEvents.DhApiBeforeRenderEvent;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import net.minecraft.client.CameraType;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;
import standin.ModLoader;

/** What the launcher's frames draw of the mod, and the joins behind it. */
class ClientVisualsTest {
    /**
     * Each test gets its own directory for the game.
     */
    @TempDir Path dir;

    private void play(Consumer<Game> job) {
        Game g = Game.start(dir, false);
        try {
            job.accept(g);
        } finally {
            g.stop();
        }
    }

    /**
     * True as soon as any drawn key contains the text and has a count above zero; keys drawn zero
     * times do not count.
     */
    private static boolean drawn(Game g, String texture) {
        for (var e : g.client.lastFrame().entrySet()) if (e.getKey().toString().contains(texture) && e.getValue() > 0) return true;
        return false;
    }

    /**
     * Reads a private static field by name; f.get(null) only works for static fields.
     */
    private static Object field(Class<?> c, String name) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    @Test
    void eachEntityTypeInViewIsDrawnByItsRenderer() {
        play(g -> {
            Set<EntityType<?>> seen = new HashSet<>();
            // Ticks one frame at a time and keeps every entity type drawn in any of those frames,
            // since some types are only in view briefly.
            java.util.function.IntConsumer frames = n -> {
                for (int i = 0; i < n; i++) {
                    g.tick(1);
                    g.client.lastEntities().forEach((t, c) -> { if (c > 0) seen.add(t); });
                }
            };
            g.run("look 0 10");
            // Third person keeps the player and the hero's own effects in view.
            g.mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
            for (String hero : new String[] {"echo", "zenit", "vector"}) {
                g.run("/pulsar hero " + hero);
                // The vector hero is given 100 frames before its abilities, the others 40.
                frames.accept(hero.equals("vector") ? 100 : 40);
                for (int slot : new int[] {0, 1}) {
                    // Zeroing the cooldown makes each ability key act whatever was used before.
                    HeroData.get(g.serverPlayer()).setCooldown(slot, 0);
                    g.run("key key.ixsanix.ability" + (slot + 1));
                    frames.accept(6);
                }
            }
            // Clears a box ahead of the player so the summoned mobs stand in open air and in view.
            g.run("/fill ~-20 ~ ~-4 ~20 ~5 ~20 minecraft:air");
            String[] mobs = "moon_crawler,selenite,doctor_vector,vector_wreck,vector_pilot,lunar_citizen,lunar_mite,lunar_warden,time_loop".split(",");
            // Mob i is placed at x offset i*4-16, so the nine mobs run from -16 to +16 in steps of
            // 4, all 16 blocks ahead.
            for (int i = 0; i < mobs.length; i++) g.run("/summon ixsanix:" + mobs[i] + " ~" + (i * 4 - 16) + " ~ ~16");
            var level = g.serverPlayer().m_284548_();
            Selenite shooter = level.getAllEntities().stream().filter(e -> e instanceof Selenite).map(e -> (Selenite) e).findFirst().orElseThrow();
            // Forcing a Selenite shot brings its projectile into view for the last frames.
            shooter.performRangedAttack(g.serverPlayer(), 1f);
            frames.accept(3);
            Set<EntityType<?>> ours = new HashSet<>();
            for (EntityType<?> t : ForgeRegistries.ENTITY_TYPES.getValues())
                if (ForgeRegistries.ENTITY_TYPES.getKey(t).m_135827_().equals(IxsaNix.MODID)) ours.add(t);
            // The mod registers 14 entity types; each must have been drawn at least once across
            // the heroes, the summons and the shot.
            assertEquals(14, ours.size());
            ours.removeAll(seen);
            assertTrue(ours.isEmpty(), ours.toString());
            // The crawler's eye layer must be drawn with its own eyes texture.
            assertTrue(drawn(g, "eyes:") && drawn(g, "textures/entity/moon_crawler_eyes.png"));
        });
    }

    @Test
    void theHeroLayerDrawsSuitsAurasArmsAndGhostsFromSyncedData() {
        play(g -> {
            g.localPlayer().m_150109_().f_35977_ = 5;
            g.run("/pulsar hero zenit");
            // Taking the zenit hero draws both its suit texture and its glow texture.
            assertTrue(drawn(g, "zenit.png") && drawn(g, "zenit_glow.png"));
            g.mc().f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
            g.run("key key.ixsanix.flight");
            g.tick(20);
            AnimState s = AnimManager.get(g.localPlayer());
            // After 20 ticks of flight, animation channel 0 is above 0.9.
            assertTrue(s.get(0, 1f) > 0.9f);
            assertTrue(drawn(g, "entity_cutout_no_cull:ixsanix:textures/entity/hero/zenit.png") && drawn(g, "fx/ring.png"));

            PlayerModel<?> model = ModLoader.PLAYER_RENDERERS.get("default").m_7200_();
            // f_104203_ of model part f_102811_ is zeroed first, so any non-zero value afterwards
            // comes from HeroPoses.apply.
            model.f_102811_.f_104203_ = 0f;
            HeroPoses.apply(model, g.localPlayer(), g.localPlayer().f_19797_, 0f, 0f);
            assertNotEquals(0f, model.f_102811_.f_104203_);

            g.run("/pulsar hero echo");
            g.tick(40);
            g.run("key key.ixsanix.ability2");
            g.tick(2);
            // The echo hero's rewind draws a translucent copy of its suit.
            assertTrue(drawn(g, "entity_translucent:ixsanix:textures/entity/hero/echo.png"));
            // Channel 20 of the echo player's animation state is above zero; the message carries
            // the cooldown and position for a failing run.
            assertTrue(AnimManager.get(g.localPlayer()).get(20, 1f) > 0f, "the rewind state " + HeroData.get(g.serverPlayer()).cooldown(1) + " " + g.serverPlayer().m_20182_());
            assertNotEquals(0f, g.client.lastView()[3]);
        });
    }

    @Test
    void spaceAndMoonSkiesDrawPlanetLodWithTheLodShaders() {
        play(g -> {
            g.tick(2);
            // Vertex counts accumulate, so the counts before entering space are taken as the
            // baseline.
            long terrain = BufferUploader.drawnVertices("ixsanix:lod_terrain"), clouds = BufferUploader.drawnVertices("ixsanix:lod_clouds");
            g.run("/pulsar space");
            // Painting the Earth map can take several ticks; the cap of 200 ticks makes a failure
            // end instead of hanging.
            for (int i = 0; i < 200 && !EarthMapClient.painted(); i++) g.tick(1);
            assertTrue(EarthMapClient.painted() && g.mc().textureManager.m_118506_(EarthMapClient.texture()) != null);
            g.tick(20);
            assertTrue(g.mc().f_91073_.m_104583_() instanceof SpaceSky);
            assertTrue(PlanetLod.drawnTiles() > 0);
            assertTrue(BufferUploader.drawnVertices("ixsanix:lod_terrain") > terrain && BufferUploader.drawnVertices("ixsanix:lod_clouds") > clouds);
            float[] sun = PlanetLod.TERRAIN.m_173356_("SunDir").values();
            // The SunDir uniform must be a unit vector, length 1 within 0.001.
            assertEquals(1.0, Math.sqrt(sun[0] * sun[0] + sun[1] * sun[1] + sun[2] * sun[2]), 1e-3);
            // Moving to the Moon must add star vertices drawn with the position_color shader.
            long stars = BufferUploader.drawnVertices("position_color");
            g.run("/pulsar moon");
            assertTrue(g.mc().f_91073_.m_104583_() instanceof SpaceSky && BufferUploader.drawnVertices("position_color") > stars);
        });
    }

    @Test
    void fovFogAndCameraFollowSpeedAltitudeTravelAndTheSun() {
        play(g -> {
            g.tick(1);
            float fog = RenderSystem.getShaderFogEnd();
            // Cloned so the baseline colour stays fixed even if later frames write into the same
            // array.
            float[] colour = RenderSystem.getShaderFogColor().clone();
            g.run("/tp @s ~ 200 ~");
            // At height 200 the fog ends farther away than at the start.
            assertTrue(RenderSystem.getShaderFogEnd() > fog);
            g.run("/tp @s ~ 1400 ~");
            // At height 1400 the fog's red falls below half of the ground value.
            assertTrue(RenderSystem.getShaderFogColor()[0] < colour[0] / 2);
            g.run("/pulsar moon");
            // On the Moon fog starts at 1e6, far beyond anything drawn.
            assertEquals(1e6f, RenderSystem.getShaderFogStart());
            g.run("/pulsar space");
            assertNotEquals(0f, g.client.lastView()[3]);
            g.run("/pulsar sun 2000");
            g.tick(2);
            assertNotEquals(0f, g.client.lastView()[3]);
            g.run("/pulsar earth");
            g.run("/pulsar hero zenit");
            g.run("key key.ixsanix.flight");
            g.run("key key.forward down");
            g.tick(60);
            // Flying forward for 60 ticks widens the field of view, lastView[0], past 70.
            assertTrue(g.client.lastView()[0] > 70f);
        });
    }

    @Test
    @SuppressWarnings("unchecked")
    void shaderOverlayAndAutoPauseStayOffWithoutAPack() throws Exception {
        play(g -> {
            assertNotNull(ShaderOverlay.BLIT);
            assertNotNull(ShaderOverlay.BLIT.m_173356_("AllPixels"));
            boolean[] ran = {false};
            // A job is queued for the overlay before space is entered; without a shader pack it
            // must never run.
            ShaderOverlay.queue(() -> ran[0] = true);
            g.run("/pulsar space");
            g.tick(2);
            try {
                // The pending list is emptied anyway, so queued jobs are dropped rather than kept.
                assertTrue(((List<Runnable>) field(ShaderOverlay.class, "pending")).isEmpty());
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            assertFalse(ran[0] || Atmosphere.shaderPackActive() || ShaderOverlay.drawing());
            // The tick output must carry no shaders_paused entry while no pack is active.
            assertFalse(g.run("tick").toString().contains("shaders_paused"));
        });
    }

    @Test
    void theMixinConfigListsEveryMixinAndModsTomlNamesIt() throws IOException {
        String toml = read("META-INF/mods.toml"), json = read("ixsanix.mixins.json");
        assertTrue(toml.contains("config=\"ixsanix.mixins.json\""));
        // Each of the five mixin names must be listed in the JSON config and have a compiled class
        // on the class path.
        for (String m : List.of("ClientLevelMixin", "HumanoidModelMixin", "LevelRendererMixin", "OptionsMixin", "ViewAreaAccessor")) {
            assertTrue(json.contains("\"" + m + "\""), m);
            assertTrue(getClass().getClassLoader().getResource("com/ixsanix/mixin/" + m + ".class") != null, m);
        }
        assertTrue(read("README.md").contains("the stand-in applies no mixin"));
    }

    /**
     * Reads a class-path resource, or a file of that path relative to the working directory when
     * no resource is found.
     */
    private static String read(String resource) throws IOException {
        InputStream in = ClientVisualsTest.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) return new String(java.nio.file.Files.readAllBytes(Path.of(resource)), StandardCharsets.UTF_8);
        // try-with-resources on the existing stream closes it after reading.
        try (in) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void distantHorizonsIsBoundOnlyWhenLoadedAndEmbeddiumFollowsTheCamera() {
        play(g -> {
            // With Distant Horizons absent no before-render handler is registered, and the Moon
            // message leaves it out.
            assertTrue(DhApi.handlers(DhApiBeforeRenderEvent.class).isEmpty());
            assertFalse(String.join("\n", g.run("/pulsar moon")).contains("Distant Horizons"));
            assertFalse(EmbeddiumCompat.active());
            try {
                // Although Embeddium is not active, its camY field still matches the camera's y
                // position within 1e-6.
                assertEquals(g.mc().f_91063_.m_109153_().m_90583_().f_82480_, (double) field(EmbeddiumCompat.class, "camY"), 1e-6);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The class path of this JVM, with the test class loader's own entries (a console launcher keeps them there). */
    private static String classPath() throws Exception {
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        // Each URL goes through toURI and Path.of so it is added as a plain file path.
        if (ClientVisualsTest.class.getClassLoader() instanceof java.net.URLClassLoader u)
            for (java.net.URL url : u.getURLs()) cp.append(java.io.File.pathSeparator).append(Path.of(url.toURI()));
        return cp.toString();
    }

    /** Runs the launcher in its own JVM (with these JVM options, then launcher options) on typed lines; what it printed. */
    private String launch(List<String> jvmOptions, List<String> options, String lines) throws Exception {
        // The child runs on the same Java installation as the test JVM.
        List<String> cmd = new java.util.ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        cmd.addAll(jvmOptions);
        cmd.addAll(List.of("-cp", classPath(), "standin.Launcher", "--dir", dir.toString()));
        cmd.addAll(options);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        p.getOutputStream().write(lines.getBytes(StandardCharsets.UTF_8));
        // Closing the input marks the end of the typed lines, after the final quit.
        p.getOutputStream().close();
        // All output is read before waiting, so a full output pipe cannot stall the child.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // If the launcher has not ended within 60 seconds, the test fails.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        return out;
    }

    @Test
    void theShowcaseRunsItsFirstStepsInTheLauncher() throws Exception {
        // The showcase system property with 145 ticks must reach the time change and the hero
        // change.
        String out = launch(List.of("-Dixsanix.showcase=true"), List.of(), "tick 145\nquit\n");
        assertTrue(out.contains("Set the time to 5000") && out.contains("You became "), out);
    }

    @Test
    void distantHorizonsLoadedIsSwitchedOffOutsideTheOverworldAndHighUp() throws Exception {
        String out = launch(List.of(), List.of("--with", "distanthorizons"),
                "/pulsar space\n/pulsar earth\n/tp @s ~ 240 ~\ntick 2\n/tp @s ~ 225 ~\ntick 2\n/tp @s ~ 100 ~\ntick 2\nquit\n");
        // Only lines that report Distant Horizons rendering are kept, each cut to its last word;
        // five moves give exactly four lines: off in space, on back on Earth, off at 240, on at
        // 225.
        assertEquals(List.of("off", "on", "off", "on"), out.lines().filter(l -> l.startsWith("[Distant Horizons] rendering "))
                .map(l -> l.substring(l.lastIndexOf(' ') + 1)).toList(), out);
    }
}
