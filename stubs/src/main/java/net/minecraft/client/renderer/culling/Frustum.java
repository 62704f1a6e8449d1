// Stand-in for Minecraft's Frustum (not the real class): only what the mod calls.
package net.minecraft.client.renderer.culling;

import org.joml.FrustumIntersection;
import org.joml.Matrix4f;

/** The view frustum from the camera's matrices, tested with joml. */
public class Frustum {
    private final FrustumIntersection intersection = new FrustumIntersection();
    private double camX, camY, camZ;

    public Frustum(Matrix4f modelView, Matrix4f projection) {
        intersection.set(new Matrix4f(projection).mul(modelView));
    }

    public void m_113002_(double x, double y, double z) { camX = x; camY = y; camZ = z; }

    /** Whether a sphere at a world position is at least partly in view. */
    public boolean isVisible(double x, double y, double z, double radius) {
        return intersection.testSphere((float) (x - camX), (float) (y - camY), (float) (z - camZ), (float) radius);
    }
}
