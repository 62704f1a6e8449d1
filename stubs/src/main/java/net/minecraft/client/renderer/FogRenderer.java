// Stand-in for Minecraft's FogRenderer (not the real class): only what the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;

public class FogRenderer {
    /** No fog: the fog start goes to the far distance, as the game does. */
    public static void m_109017_() { RenderSystem.setShaderFogStart(Float.MAX_VALUE); }

    public enum FogMode { FOG_SKY, FOG_TERRAIN }
}
