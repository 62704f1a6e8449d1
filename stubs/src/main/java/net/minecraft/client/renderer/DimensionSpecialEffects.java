// Stand-in for Minecraft's DimensionSpecialEffects (not the real class): only what the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public abstract class DimensionSpecialEffects {
    private final float cloudLevel;
    private final boolean hasGround;
    private final SkyType skyType;
    private final boolean forceBrightLightmap;
    private final boolean constantAmbientLight;

    public DimensionSpecialEffects(float cloudLevel, boolean hasGround, SkyType skyType,
                                   boolean forceBrightLightmap, boolean constantAmbientLight) {
        this.cloudLevel = cloudLevel;
        this.hasGround = hasGround;
        this.skyType = skyType;
        this.forceBrightLightmap = forceBrightLightmap;
        this.constantAmbientLight = constantAmbientLight;
    }

    /** Fog colour for the given sky colour and sun height. */
    public abstract Vec3 m_5927_(Vec3 fogColor, float sunHeight);

    public abstract boolean m_5781_(int x, int z);

    /**
     * Always null in this stub, so no dawn or dusk colour is given; the game's version returns a
     * colour array near sunrise and sunset.
     */
    public float[] m_7518_(float timeOfDay, float partialTick) { return null; }

    /** Forge hooks: true means the effects drew it themselves and vanilla skips it. */
    public boolean renderClouds(ClientLevel level, int ticks, float partialTick, PoseStack ps,
                                double camX, double camY, double camZ, Matrix4f projection) { return false; }

    public boolean renderSky(ClientLevel level, int ticks, float partialTick, PoseStack ps, Camera camera,
                             Matrix4f projection, boolean isFoggy, Runnable setupFog) { return false; }

    public boolean renderSnowAndRain(ClientLevel level, int ticks, float partialTick, LightTexture lightTexture,
                                     double camX, double camY, double camZ) { return false; }

    public boolean tickRain(ClientLevel level, int ticks, Camera camera) { return false; }

    public enum SkyType { NONE, NORMAL, END }
}
