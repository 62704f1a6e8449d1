// Stand-in for Minecraft's LevelRenderer (not the real class): only what the mod calls.
package net.minecraft.client.renderer;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;

/**
 * No chunk meshes are built: a section counts as compiled when its chunk is loaded in the client
 * level and lies within the render distance of the camera chunk.
 */
public class LevelRenderer {
    private ClientLevel f_109465_;
    private ViewArea f_109469_ = new ViewArea();
    private int f_109438_ = 12;
    private int cameraChunkX, cameraChunkZ;

    public void m_109701_(ClientLevel level) { f_109465_ = level; }

    /** The launcher moves the camera chunk and the render distance every frame. */
    public void setCamera(int chunkX, int chunkZ, int renderDistance) {
        cameraChunkX = chunkX;
        cameraChunkZ = chunkZ;
        f_109438_ = renderDistance;
    }

    public boolean m_202430_(BlockPos pos) {
        int cx = pos.m_123341_() >> 4, cz = pos.m_123343_() >> 4;
        return f_109465_ != null && Math.abs(cx - cameraChunkX) <= f_109438_ && Math.abs(cz - cameraChunkZ) <= f_109438_
            && f_109465_.m_7232_(cx, cz);
    }

    public int m_109821_() {
        if (f_109465_ == null) return 0;
        int n = 0;
        for (int dz = -f_109438_; dz <= f_109438_; dz++)
            for (int dx = -f_109438_; dx <= f_109438_; dx++)
                if (f_109465_.m_7232_(cameraChunkX + dx, cameraChunkZ + dz)) n++;
        return n;
    }

    public String m_109820_() {
        int side = 2 * f_109438_ + 1;
        return String.format(java.util.Locale.ROOT, "C: %d/%d D: %d", m_109821_(), side * side, f_109438_);
    }
}
