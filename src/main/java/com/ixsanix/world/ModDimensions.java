package com.ixsanix.world;

import com.mojang.serialization.Codec;
import com.ixsanix.IxsaNix;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModDimensions {

    public static final ResourceKey<Level> SPACE =
            ResourceKey.m_135785_(Registries.f_256858_, IxsaNix.id("space"));
    public static final ResourceKey<Level> MOON =
            ResourceKey.m_135785_(Registries.f_256858_, IxsaNix.id("moon"));

    /* The dimension's chunk generator is a custom type, so it must be registered for data-driven
     * deserialization — otherwise the dimension JSON's generator block has no type. */
    public static final DeferredRegister<Codec<? extends ChunkGenerator>> CHUNK_GENERATORS =
            DeferredRegister.create(Registries.f_256783_, "ixsanix");
    
    /**
     * Registered under "moon", the type name a dimension's generator block refers to.
     */
    public static final RegistryObject<Codec<MoonChunkGenerator>> MOON_GENERATOR =
        CHUNK_GENERATORS.register("moon", () -> MoonChunkGenerator.CODEC);    
    
    /* ---------------------------------------------------------------- Space ---------------------------------------------------------------- */

    /** Earth centre: far below the floor, and ~7000 blocks across, so never reachable. */
    public static final double EARTH_CENTER_Y = -3800;
    /**
     * −300 − (−3800) = 3500.
     */
    public static final double EARTH_RADIUS   = 3500;           // sea level radius. (EARTH_SURFACE_Y -EARTH_CENTER_Y)

    /** Y of Earth's surface in Space. */
    public static final double EARTH_SURFACE_Y = -300;

    /**
     * Fixed centre at x = z = 0. earthCenter instead follows the observer.
     */
    public static final Vec3 EARTH_CENTER   = new Vec3(0, EARTH_CENTER_Y, 0);
    public static final Vec3 MOON_CENTER   = new Vec3(0, 4500, -1500);
    public static final double MOON_RADIUS = 480;

    /** Origin of the sun in space */
    public static final Vec3 SUN_CENTER   = new Vec3(15_000, 9_000, 2_000);
    public static final double SUN_RADIUS  = 1200;

    /** Solar proximity thresholds, measured from the sun's surface. */
    public static final double SUN_WARN    = 3200;
    public static final double SUN_BURN    = 1600;
    public static final double SUN_LETHAL  = 450;

    /**
     * Equals spaceY(OVERWORLD_EXIT_Y): −300 + (1563 − 63) / MAP_SCALE ≈ −300 + 805.34.
     */
    public static final double SPACE_ARRIVAL_Y = 505.33991363996165;

    /** Heat in [0,1]: 0 at SUN_WARN or more from the surface, 1 at or inside it. */
    public static double sunHeat(Vec3 pos) {
        double fromSurface = pos.m_82554_(SUN_CENTER) - SUN_RADIUS;
        // Example: 1600 from the surface (SUN_BURN) gives 0.5, 450 (SUN_LETHAL) about 0.86, and
        // inside the sun it clamps to 1.
        return Math.max(0, Math.min(1, 1 - fromSurface / SUN_WARN));
    }

    public static double sunSurfaceDistance(Vec3 pos) {
        return pos.m_82554_(SUN_CENTER) - SUN_RADIUS;
    }

    /** Where players arrive in Space. */
    public static final Vec3 SPACE_ARRIVAL = new Vec3(0, SPACE_ARRIVAL_Y, 0);

    /** Hard floor of the Space box. */
    public static final double SPACE_FLOOR = -256;

    /** Re-entry altitude in Space. */
    public static final double REENTRY_Y = 397.9612584879667;
    /** Overworld altitude at which a player exits to Space. */
    public static final double OVERWORLD_EXIT_Y = 1563;

    /** The Overworld's sea level. */
    public static final double SEA_Y = 63;

    /** The cloud deck's altitude. */
    public static final double CLOUD_ALT = 185;

    /** Visual thickness of the cloud deck. */
    public static final double CLOUD_THICK = 40;

    /** Moon altitude at which a player exits to Space, and the Moon's base terrain height. */
    public static final double MOON_EXIT_Y = 330;
    public static final double MOON_BASE_Y = 72;

    public static final double MOON_SCALE = 3;     

    public static final double MOON_ENTRY_ALT = 80;

    /**
     * Distance MOON_RADIUS maps to Y 72, and each block of distance adds 3 in Y. Example: distance
     * 566 gives 72 + 86·3 = 330, MOON_EXIT_Y.
     */
    public static double moonY(double distToCenter) {
        return MOON_BASE_Y + (distToCenter - MOON_RADIUS) * MOON_SCALE;
    }

    /**
     * Inverse of moonY: moonDistance(330) = 480 + 258/3 = 566.
     */
    public static double moonDistance(double moonY) {
        return MOON_RADIUS + (moonY - MOON_BASE_Y) / MOON_SCALE;
    }

    /* --------------------------------------------------------- The flat surface -------------------------------------------------------- */

    public static final double WORLD_CIRCUMFERENCE = 40960;

    /**
     * Latitude clamp used by latOf and latOfOverworld, keeping results within ±85°.
     */
    public static final double MAX_LAT   = Math.toRadians(85);

    public static final double POLAR_LAT   = Math.toRadians(66);

    /** Overworld blocks per Space block: the world's circumference over Earth's. */
    public static final double MAP_SCALE = 1.8625675625840095;

    /** Earth's radius in Overworld blocks. */
    public static final double EARTH_RADIUS_OW = 6518.986469044033;

    public static Vec3 earthCenter(Vec3 observer) {
        // The centre stays directly below the observer, so the observer is always at the top of
        // the globe.
        return new Vec3(observer.f_82479_, EARTH_CENTER_Y, observer.f_82481_);
    }

    public static double latOf(double spaceZ) {
        // Positive Z is south. Z = 3500 gives −1 rad before the ±85° clamp.
        return Math.max(-MAX_LAT, Math.min(MAX_LAT, -spaceZ / EARTH_RADIUS));
    }

    public static double lonOf(double spaceX) {
        return wrapPi(spaceX / EARTH_RADIUS);
    }

    /**
     * Java's % keeps the dividend's sign, so negatives are shifted up once. The result lies in
     * [−π, π). Example: 3π/2 becomes −π/2, and π becomes −π.
     */
    public static double wrapPi(double a) {
        a = (a + Math.PI) % (2.0 * Math.PI);
        if (a < 0) a += 2.0 * Math.PI;
        return a - Math.PI;
    }

    public static double overworldX(double lon) {
        // Longitude [−π, π) maps to X in [−20480, 20480).
        return wrapPi(lon) / (2.0 * Math.PI) * WORLD_CIRCUMFERENCE;
    }

    public static double overworldZ(double lat) {
        // 90° is a quarter circumference: lat π/2 gives Z −10240. This is unclamped, so |Z| above
        // about 9671 (85°) does not round-trip through latOfOverworld.
        return -lat / (Math.PI / 2.0) * (WORLD_CIRCUMFERENCE / 4.0);
    }

    public static double latOfOverworld(double z) {
        return Math.max(-MAX_LAT, Math.min(MAX_LAT, -z / (WORLD_CIRCUMFERENCE / 4.0) * (Math.PI / 2.0)));
    }

    public static double lonOfOverworld(double x) {
        return wrapPi(x / WORLD_CIRCUMFERENCE * 2.0 * Math.PI);
    }

    /** Space X/Z whose globe position matches Overworld (X, Z).*/
    public static double spaceX(double owX) { return lonOfOverworld(owX) * EARTH_RADIUS;   }
    /**
     * Because of the clamp, the result stays within ±3500 · 85° in radians ≈ ±5192.
     */
    public static double spaceZ(double owZ) { return -latOfOverworld(owZ) * EARTH_RADIUS;  }

    /** Overworld Y corresponding to a Space Y, and its inverse. */
    public static double overworldY(double spaceY) {
        // Space Y −300 maps to Overworld 63, and spaceY is its exact inverse.
        return SEA_Y + (spaceY - EARTH_SURFACE_Y) * MAP_SCALE;
    }

    public static double spaceY(double owY) {
        return EARTH_SURFACE_Y + (owY - SEA_Y) / MAP_SCALE;
    }

    /* -------------------------------------------------------------------------------------------------------------- */

    public static boolean isSpace(Level level) {
        return level.m_46472_() == SPACE;
    }

    public static boolean isMoon(Level level) {
        return level.m_46472_() == MOON;
    }

    private ModDimensions() {}
}
