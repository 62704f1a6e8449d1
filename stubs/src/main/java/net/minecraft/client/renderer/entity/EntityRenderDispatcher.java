// Stand-in for Minecraft's EntityRenderDispatcher (not the real class): only what the mod calls.
package net.minecraft.client.renderer.entity;

import org.joml.Quaternionf;

/** Holds the camera orientation renderers billboard toward; the launcher sets it each frame. */
public class EntityRenderDispatcher {
    private final Quaternionf cameraOrientation = new Quaternionf();

    public void setCameraOrientation(Quaternionf q) { cameraOrientation.set(q); }

    public Quaternionf m_253208_() { return cameraOrientation; }
}
