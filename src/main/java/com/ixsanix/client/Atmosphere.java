package com.ixsanix.client;

import com.ixsanix.world.ModDimensions;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

/**
 * Shared switches of the sky and planet rendering: debug flags, height ramps, the shader pack
 * probe, the far terrain setting, vanilla cloud hiding and the cloud clock.
 */
public final class Atmosphere {
    /**
     * Iris' public API (Oculus ships the same class). Reached through reflection, so neither is a
     * compile-time dependency.
     */
    private static final String SHADER_API = "net.irisshaders.iris.api.v0.IrisApi";
    /**
     * 2π / 0.00004: one Earth turn in SpaceSky.earthRot and three turns of cloudDrift, so the
     * wrap in cloudTime leaves the planet and the clouds where they were.
     */
    private static final long CLOUD_PERIOD = 157_080L;

    private static Object api;
    private static Method inUse;
    /**
     * Set after the first failed probe; the shader pack then counts as inactive for the rest of
     * the session.
     */
    private static boolean noShaders;

    private Atmosphere() {}

    /**
     * Debug flags: the comma-separated names in the "ixsanix.dbg" system property. Read on every
     * call, so DevShowcase can switch them while the game runs.
     */
    public static boolean dbg(String flag) {
        String v = System.getProperty("ixsanix.dbg", "");
        if (v.isEmpty()) return false;
        for (String s : v.split(",")) {
            if (s.trim().equals(flag)) return true;
        }
        return false;
    }

    /** 0 at or below from, 1 at or above to, linear between. Example: ramp(170, 120, 220) is 0.5. */
    public static float ramp(double value, double from, double to) {
        return (float) Mth.m_14008_((value - from) / (to - from), 0.0, 1.0);
    }

    /** The shader API instance; throws ClassNotFoundException when neither Iris nor Oculus is loaded. */
    public static Object shaderApi() throws Exception {
        if (api == null) api = Class.forName(SHADER_API).getMethod("getInstance").invoke(null);
        return api;
    }

    /** True while a shader pack is in use. Any failure of the probe counts as no shader pack. */
    public static boolean shaderPackActive() {
        if (noShaders) return false;
        try {
            Object a = shaderApi();
            if (inUse == null) inUse = Class.forName(SHADER_API).getMethod("isShaderPackInUse");
            return (Boolean) inUse.invoke(a);
        } catch (Throwable t) {
            noShaders = true;
            return false;
        }
    }

    /**
     * Far terrain and the cloud deck seen from high up: on unless the planet.farTerrain setting is
     * OFF (AUTO counts as on), or the "noterrain" debug flag is set.
     */
    public static boolean farTerrain() {
        if (dbg("noterrain")) return false;
        return HudConfig.FAR_TERRAIN.get() != HudConfig.FarTerrain.OFF;
    }

    /**
     * Vanilla clouds give way to the planet's cloud deck: in the overworld with far terrain on,
     * they are hidden once the camera reaches the deck's lower edge (185 - 40 / 2 = 165).
     */
    public static boolean hideVanillaClouds(double camY) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91073_ == null || mc.f_91073_.m_46472_() != Level.f_46428_) return false;
        return farTerrain() && camY >= ModDimensions.CLOUD_ALT - ModDimensions.CLOUD_THICK / 2;
    }

    /**
     * Clock of the cloud drift and the planets' spin, in ticks: the client level's game time plus
     * the partial tick, wrapped every CLOUD_PERIOD ticks so a float keeps sub-tick steps.
     */
    public static float cloudTime(float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        long t = mc == null || mc.f_91073_ == null ? 0L : mc.f_91073_.m_46467_();
        return (t % CLOUD_PERIOD) + partialTick;
    }
}
