// Stand-in for Minecraft's Mth (not the real class): only what the mod calls.
package net.minecraft.util;

public class Mth {
    /**
     * This stub returns exact Math results, whereas the game's Mth takes sine and cosine from a
     * lookup table and approximates atan2, so values can differ slightly.
     */
    public static float m_14031_(float a) { return (float) Math.sin(a); }
    public static float m_14089_(float a) { return (float) Math.cos(a); }
    public static float m_14116_(float v) { return (float) Math.sqrt(v); }

    public static int m_14107_(double v) { return (int) Math.floor(v); }
    public static int m_14143_(float v) { return (int) Math.floor(v); }
    public static int m_14167_(float v) { return (int) Math.ceil(v); }
    public static int m_14040_(int v) { return Math.abs(v); }

    public static int m_14045_(int v, int lo, int hi) { return v < lo ? lo : Math.min(v, hi); }
    public static float m_14036_(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }
    public static double m_14008_(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); }

    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }

    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }
    public static double m_14139_(double t, double a, double b) { return a + t * (b - a); }

    public static float m_14177_(float deg) {
        float f = deg % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    public static float m_14189_(float t, float a, float b) { return a + t * m_14177_(b - a); }

    public static float m_14148_(float from, float to, float step) {
        float d = m_14177_(to - from);
        return from + m_14036_(d, -step, step);
    }
}
