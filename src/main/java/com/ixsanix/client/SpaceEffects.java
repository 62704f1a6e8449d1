/*
 * Turns the camera height into a smoothly eased strength from 0 to 1, with the start and full
 * heights kept as public constants.
 */
package com.ixsanix.client;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

public final class SpaceEffects {
    public static final double SPACE_START = 450.0;
    public static final double SPACE_FULL = 1450.0;

    /** Overworld only: 0 below SPACE_START, 1 at SPACE_FULL, smoothstepped by camera height. */
    public static float factor() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91073_.m_46472_() != Level.f_46428_) return 0f;
        double y = mc.f_91063_.m_109153_().m_90583_().f_82480_;
        // A clamped linear ramp, then smoothstep 3f²-2f³: at y = 700, f = 0.25 and the result is
        // 0.15625.
        float f = (float) Mth.m_14008_((y - SPACE_START) / (SPACE_FULL - SPACE_START), 0.0, 1.0);
        return f * f * (3f - 2f * f);
    }

    private SpaceEffects() {
    }
}
