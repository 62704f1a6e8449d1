/*
 * Checks the Moon, space and Sun dimensions, travel between them, their damage and gravity, the
 * Earth map and far terrain on the client, and the moon mobs. Each test gets a fresh game in the
 * temp folder, and a static listener records every living-hurt event so tests can look for a given
 * damage source or amount. Tests move between dimensions by command, teleport or flight. They step
 * either the whole game or, through serverTicks, the server alone, then read positions, blocks and
 * entities from the player's current level.
 */
package com.ixsanix.world;

import static org.junit.jupiter.api.Assertions.*;

import com.ixsanix.client.*;
import com.ixsanix.data.HeroData;
import com.ixsanix.entity.*;
import com.ixsanix.lunar.*;
import com.ixsanix.registry.*;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.*;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import standin.*;

/** Moon and space, travel, crossings, sun and gravity, Earth map, far terrain, moon mobs. */
class WorldsTest {
    /**
     * Static because the listener is added once, when the class loads; start clears it before each
     * test so events from earlier tests never count.
     */
    static final List<LivingHurtEvent> HURTS = new CopyOnWriteArrayList<>();
    static { MinecraftForge.EVENT_BUS.addListener((LivingHurtEvent e) -> HURTS.add(e)); }

    @TempDir Path dir;
    Game g;

    @BeforeEach void start() { HURTS.clear(); g = Game.start(dir, false); }
    @AfterEach void stop() { g.stop(); }

    ServerPlayer p() { return g.serverPlayer(); }
    Level level() { return p().m_9236_(); }
    static Block at(Level l, int x, int y, int z) { return l.m_8055_(new BlockPos(x, y, z)).m_60734_(); }
    /**
     * First value of the generator's sample at x, z, used as the surface height; mobs and the
     * player are placed one block above it.
     */
    static int top(int x, int z) { return (int) MoonChunkGenerator.sample(x, z)[0]; }
    /** The server alone steps (no client frame: the space sky is costly) where only its rules matter. */
    List<String> serverTicks(int n) {
        // Output lines written during the ticks, found from the output size before stepping.
        int from = g.out.size();
        for (int i = 0; i < n; i++) g.server.tick();
        return g.out.since(from);
    }
    <T extends Entity> T summon(EntityType<T> type, double x, double y, double z) {
        T e = type.m_20615_(level());
        // Set with yaw and pitch 0 before it is added to the level.
        e.m_7678_(x, y, z, 0, 0);
        level().m_7967_(e);
        return e;
    }

    @Test void moonTerrainAndSitesComeFromTheGenerator() {
        ServerLevel moon = g.minecraftServer().m_129880_(ModDimensions.MOON);
        assertInstanceOf(MoonChunkGenerator.class, moon.m_7726_().m_8481_());
        // The generator fixes the block at y 0, a regolith or basalt surface at the origin, ice at
        // z 3000, and the block at 48, 22, 48.
        assertSame(Blocks.f_50752_, at(moon, 0, 0, 0));
        assertTrue(List.of(ModBlocks.MOON_REGOLITH.get(), ModBlocks.MOON_BASALT.get()).contains(at(moon, 0, top(0, 0), 0)));
        assertSame(LunarContent.ICE.get(), at(moon, 0, top(0, 3000), 3000));
        assertSame(Blocks.f_50016_, at(moon, 48, 22, 48));
        // Site structures are checked at fixed offsets from the site positions: board and beacon
        // at the origin site, a relay 10 east of o, and an ancient relay 23 below v.
        LunarSites.Site s = LunarSites.at(0, 0), o = LunarSites.nearest(0, 0, 1), v = LunarSites.nearest(0, 0, 3);
        assertSame(LunarContent.BOARD.get(), at(moon, s.x(), s.y() + 1, s.z()));
        assertSame(LunarContent.BEACON.get(), at(moon, s.x() + 4, s.y() + 1, s.z()));
        assertSame(LunarContent.RELAY.get(), at(moon, o.x() + 10, o.y() + 1, o.z()));
        assertSame(LunarContent.ANCIENT_RELAY.get(), at(moon, v.x(), v.y() - 23, v.z()));
    }

    @Test void travelCommandsMoveThePlayerKeepingVelocityAndFlight() {
        g.run("/pulsar hero zenit");
        g.run("key key.ixsanix.flight");
        assertTrue(HeroData.get(p()).flying());
        // Velocity is set before the server-side command so the crossing can be shown to keep it.
        p().m_20256_(new Vec3(0.3, 0, 0));
        g.server.command(p(), "pulsar moon");
        assertEquals(ModDimensions.MOON, level().m_46472_());
        // The player arrives on the Moon at 0, 140, 0 with the same motion and with flight still
        // on.
        assertEquals(new Vec3(0, 140, 0), p().m_20182_());
        assertEquals(new Vec3(0.3, 0, 0), p().m_20184_());
        assertTrue(HeroData.get(p()).flying());
        g.tick(1);
        // One game tick later the client shows screen shake.
        assertTrue(ClientFx.shakeAmount() > 0);
        g.run("/pulsar sun 2000");
        // sun 2000 puts the player 3200 from the sun centre.
        assertEquals(3200, p().m_20182_().m_82554_(ModDimensions.SUN_CENTER), 1);
        g.run("/pulsar earth");
        // Spawn x plus 0.5; the space command then places the player at spaceX of that x.
        double x = g.minecraftServer().m_129783_().m_220360_().m_123341_() + 0.5;
        assertEquals(Level.f_46428_, level().m_46472_());
        g.run("/pulsar space");
        assertEquals(ModDimensions.spaceX(x), p().m_20185_(), 0.5);
    }

    @Test void flightCrossesByAltitudeAfterTheCooldown() {
        g.run("/pulsar hero zenit");
        g.run("key key.ixsanix.flight");
        // With flight on, rising to 1570 crosses into space.
        g.run("/tp @s ~ 1570 ~");
        assertEquals(ModDimensions.SPACE, level().m_46472_());
        g.run("/tp @s 0 4500 -1000");
        // After the jump to 0, 4500, -1000, 30 ticks are not enough to cross, but 12 more are,
        // landing on the Moon at z about 1500.
        serverTicks(30);
        assertEquals(ModDimensions.SPACE, level().m_46472_(), "the cooldown holds the crossing");
        serverTicks(12);
        assertEquals(ModDimensions.MOON, level().m_46472_());
        assertEquals(1500, p().m_20189_(), 5);
        // A 41-tick wait clears the cooldown before each further crossing: up from the Moon at 340
        // into space, more than 560 from the Moon centre, then down at 390 over z -4200 to Earth.
        serverTicks(41);
        g.run("/tp @s ~ 340 ~");
        assertEquals(ModDimensions.SPACE, level().m_46472_());
        assertTrue(p().m_20182_().m_82554_(ModDimensions.MOON_CENTER) > 560);
        serverTicks(41);
        g.run("/tp @s 0 390 -4200");
        assertEquals(Level.f_46428_, level().m_46472_());
        // The map class of the biome under the landing point must be one of two values.
        byte kind = EarthMap.classify(level().m_204166_(new BlockPos((int) p().m_20185_(), 64, (int) p().m_20189_())));
        assertTrue(kind == 14 || kind == 20, "polar re-entry lands on snow, got " + kind);
    }

    @Test void theSunBurnsAndPushesOutAndGravityFollowsTheDimension() {
        List<String> out = g.run("/pulsar sun 1000");
        // Output from the command plus 60 server ticks near the sun.
        out.addAll(serverTicks(60));
        assertTrue(out.contains("[Action bar] The sun is burning you!"), out.toString());
        // The hurt event must carry the sun damage type.
        assertTrue(HURTS.stream().anyMatch(e -> e.getEntity() == p() && e.getSource().m_276093_(SpaceTravel.SUN_DAMAGE)));
        assertTrue(p().m_6060_());
        g.run("/gamemode creative");
        // Creative keeps the player alive closer in, 34 blocks from the surface.
        g.run("/pulsar sun 10");
        assertEquals(34, ModDimensions.sunSurfaceDistance(p().m_20182_()), 3);

        Zombie floating = summon(EntityType.f_20501_, p().m_20185_() + 3, p().m_20186_(), p().m_20189_());
        double y0 = floating.m_20186_();
        serverTicks(20);
        // A zombie beside the player in space does not fall during 20 ticks.
        assertTrue(floating.m_20186_() >= y0, "no gravity in space");

        g.run("/pulsar moon");
        // On the Moon, a zombie 31 blocks above the surface is still airborne after 40 ticks and
        // down by 100, with about 17 health.
        Zombie falling = summon(EntityType.f_20501_, 10.5, top(10, 0) + 31, 0.5);
        serverTicks(40);
        assertFalse(falling.m_20096_(), "low gravity falls slowly");
        serverTicks(60);
        assertTrue(falling.m_20096_());
        assertEquals(17, falling.m_21223_(), 1.01, "a fifth of a 30-block fall");
    }

    @Test void aPlayerAtRestInSpaceStaysAtRest() {
        g.run("/pulsar space");
        // Twenty ticks let any motion from arrival settle; the height must then hold within 0.1
        // over 100 ticks.
        g.run("tick 20");
        double y = p().m_20186_();
        g.run("tick 100");
        assertEquals(y, p().m_20186_(), 0.1);
    }

    @Test void theEarthMapReachesTheClientAndNamesTheRegionBelow() throws InterruptedException {
        // Polls up to 300 times, sleeping 50 ms and ticking once each time, until the client has
        // the map.
        for (int i = 0; i < 300 && !EarthMapClient.hasMap(); i++) { Thread.sleep(50); g.tick(1); }
        assertTrue(EarthMapClient.hasMap());
        g.run("/pulsar hero zenit");
        g.run("/pulsar space");
        // From space, the region under the player is known and the HUD names it.
        assertTrue(EarthMapClient.regionAt(p().m_20185_(), p().m_20189_()) >= 0);
        assertTrue(g.run("hud").stream().anyMatch(l -> l.contains("Below: ")));
    }

    @Test void farTerrainTilesArriveForTheEarthAndTheMoon() throws InterruptedException {
        g.run("/pulsar space");
        g.run("/tp @s 0 450 0");
        // Up to 200 polls of 20 ms each, first for tiles to be drawn over Earth, then for tiles to
        // load over the Moon.
        for (int i = 0; i < 200 && PlanetLod.drawnTiles() == 0; i++) { Thread.sleep(20); g.tick(1); }
        assertTrue(PlanetLod.loadedTiles() > 0 && PlanetLod.drawnTiles() > 0);
        g.run("/pulsar moon");
        for (int i = 0; i < 200 && PlanetLod.loadedTiles() == 0; i++) { Thread.sleep(20); g.tick(1); }
        assertTrue(PlanetLod.loadedTiles() > 0);
    }

    @Test void moonMobsHatchLeapShootAndBlink() {
        g.run("/pulsar moon");
        g.run("/tp @s 0.5 " + (top(0, 0) + 1) + " 0.5");
        g.tick(5);
        p().m_21008_(net.minecraft.world.InteractionHand.MAIN_HAND, new ItemStack(ModItems.MOON_CRAWLER_SPAWN_EGG.get()));
        g.run("look 0 90");
        // Using the spawn egg while looking down spawns a crawler and uses up the egg.
        g.run("use");
        MoonCrawler crawler = (MoonCrawler) level().getAllEntities().stream().filter(e -> e instanceof MoonCrawler).findFirst().orElseThrow();
        assertTrue(p().m_21205_().m_41619_());
        crawler.m_6034_(8.5, top(8, 0) + 1, 0.5);
        crawler.m_6710_(p());
        boolean leapt = false;
        // Held at leap range until it leaps, so that it can't walk into melee range first.
        for (int i = 0; i < 200 && !leapt; i++) { crawler.m_6034_(8.5, top(8, 0) + 1, 0.5); serverTicks(1); leapt = crawler.isLeaping(); }
        assertTrue(leapt);
        // The crawler is removed and the player's health reset to 20 before the selenite part.
        crawler.m_146870_();
        serverTicks(20); // the hurt cooldown of a crawler strike runs out
        p().m_21153_(20);

        Selenite selenite = summon(ModEntities.SELENITE.get(), 0.5, top(0, 10) + 1, 10.5);
        selenite.m_6710_(p());
        // Waits up to 200 server ticks for the player to carry the effect; a hurt event must then
        // show a SeleniteBolt dealing 5.
        for (int i = 0; i < 200 && !p().m_21023_(MobEffects.f_19597_); i++) serverTicks(1);
        assertTrue(p().m_21023_(MobEffects.f_19597_) && HURTS.stream().anyMatch(e -> e.getEntity() == p() && e.getSource().m_7640_() instanceof SeleniteBolt
                && e.getAmount() == 5.0f));
        Vec3 close = p().m_20182_().m_82520_(2, 0, 0);
        // Placed 2 blocks from the player, the selenite must be more than 1 block from that spot
        // two ticks later.
        selenite.m_6034_(close.f_82479_, close.f_82480_, close.f_82481_);
        serverTicks(2);
        assertTrue(selenite.m_20182_().m_82554_(close) > 1.0, "blinked away from a close target");
    }

    @Test void moonMobRulesSpawnPlacementAndFalls() {
        ServerLevel ow = g.minecraftServer().m_129783_();
        // Two blocks at y -50 in the overworld are set to form the spot the spawn rules are tested
        // on.
        BlockPos dark = new BlockPos(0, -50, 0);
        ow.m_7731_(dark, Blocks.f_50016_.m_49966_(), 3);
        ow.m_7731_(dark.m_7494_(), Blocks.f_50016_.m_49966_(), 3);
        for (EntityType type : List.of(ModEntities.MOON_CRAWLER.get(), ModEntities.SELENITE.get())) {
            SpawnPlacements.SpawnPredicate rule = ModLoader.SPAWN_PLACEMENTS.get(type).predicate();
            // Each rule passes on normal difficulty and fails on peaceful; difficulty is reset on
            // each pass so the next type starts from normal.
            assertTrue(rule.test(type, ow, MobSpawnType.NATURAL, dark, ow.f_46441_));
            g.minecraftServer().setDifficulty(Difficulty.PEACEFUL);
            assertFalse(rule.test(type, ow, MobSpawnType.NATURAL, dark, ow.f_46441_));
            g.minecraftServer().setDifficulty(Difficulty.NORMAL);
        }
        Selenite s = new Selenite(ModEntities.SELENITE.get(), ow);
        DamageSource fall = s.m_269291_().fall();
        // A 12-block fall deals nothing to a selenite and a 20-block fall deals 5, while a crawler
        // takes nothing from 40.
        assertFalse(s.m_142535_(12, 1, fall));
        assertTrue(s.m_142535_(20, 1, fall));
        assertEquals(s.m_21233_() - 5, s.m_21223_());
        assertFalse(new MoonCrawler(ModEntities.MOON_CRAWLER.get(), ow).m_142535_(40, 1, fall));
    }
}
