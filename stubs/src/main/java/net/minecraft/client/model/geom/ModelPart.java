// Stand-in for Minecraft's ModelPart (not the real class): only what the mod calls.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

public final class ModelPart {
    public float f_104200_, f_104201_, f_104202_;
    public float f_104203_, f_104204_, f_104205_;
    public float f_233553_ = 1f, f_233554_ = 1f, f_233555_ = 1f;
    public boolean f_104207_ = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.f_171404_;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public void m_233560_(PartPose pose) { initialPose = pose; }

    public void m_171322_(PartPose pose) {
        f_104200_ = pose.f_171405_; f_104201_ = pose.f_171406_; f_104202_ = pose.f_171407_;
        f_104203_ = pose.f_171408_; f_104204_ = pose.f_171409_; f_104205_ = pose.f_171410_;
        f_233553_ = 1f; f_233554_ = 1f; f_233555_ = 1f;
    }

    public void m_233569_() { m_171322_(initialPose); }

    public void m_104315_(ModelPart other) {
        f_233553_ = other.f_233553_; f_233554_ = other.f_233554_; f_233555_ = other.f_233555_;
        f_104203_ = other.f_104203_; f_104204_ = other.f_104204_; f_104205_ = other.f_104205_;
        f_104200_ = other.f_104200_; f_104201_ = other.f_104201_; f_104202_ = other.f_104202_;
    }

    public ModelPart m_171324_(String name) {
        ModelPart p = children.get(name);
        if (p == null) throw new NoSuchElementException("Can't find part " + name);
        return p;
    }

    public void m_104227_(float x, float y, float z) { f_104200_ = x; f_104201_ = y; f_104202_ = z; }

    public void m_171327_(float xRot, float yRot, float zRot) { f_104203_ = xRot; f_104204_ = yRot; f_104205_ = zRot; }

    public void m_104301_(PoseStack ps, VertexConsumer vc, int light, int overlay) {
        m_104306_(ps, vc, light, overlay, 1f, 1f, 1f, 1f);
    }

    public void m_104306_(PoseStack ps, VertexConsumer vc, int light, int overlay, float r, float g, float b, float a) {
        if (!f_104207_ || (cubes.isEmpty() && children.isEmpty())) return;
        ps.m_85836_();
        m_104299_(ps);
        for (Cube c : cubes) c.compile(ps.m_85850_(), vc, light, overlay, r, g, b, a);
        for (ModelPart child : children.values()) child.m_104306_(ps, vc, light, overlay, r, g, b, a);
        ps.m_85849_();
    }

    public void m_104299_(PoseStack ps) {
        ps.m_252880_(f_104200_ / 16f, f_104201_ / 16f, f_104202_ / 16f);
        if (f_104203_ != 0f || f_104204_ != 0f || f_104205_ != 0f) {
            ps.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
        if (f_233553_ != 1f || f_233554_ != 1f || f_233555_ != 1f) {
            ps.m_85841_(f_233553_, f_233554_, f_233555_);
        }
    }

    /** This part and all its descendants. */
    public Stream<ModelPart> m_171331_() {
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::m_171331_));
    }

    /** A box in model units (1/16 block): writes its six faces, four vertices each. */
    public static class Cube {
        private static final int[][] FACES = {
            {0, 1, 5, 4}, {3, 7, 6, 2}, {0, 4, 6, 2}, {1, 3, 7, 5}, {0, 2, 3, 1}, {4, 5, 7, 6}};
        private static final float[][] NORMALS = {{0, -1, 0}, {0, 1, 0}, {-1, 0, 0}, {1, 0, 0}, {0, 0, -1}, {0, 0, 1}};
        public final float minX, minY, minZ, maxX, maxY, maxZ;
        private final float u0, v0, u1, v1;

        public Cube(int texU, int texV, float x, float y, float z, float w, float h, float d,
                    float growX, float growY, float growZ, boolean mirror, float texW, float texH) {
            float x0 = x - growX, x1 = x + w + growX;
            // When mirrored, this stub only swaps the x bounds, unlike the game, which also
            // reverses each face's vertex order and mirrors its normal.
            minX = mirror ? x1 : x0;
            maxX = mirror ? x0 : x1;
            minY = y - growY; maxY = y + h + growY;
            minZ = z - growZ; maxZ = z + d + growZ;
            u0 = texU / texW; v0 = texV / texH;
            u1 = (texU + 2 * (d + w)) / texW; v1 = (texV + d + h) / texH;
        }

        void compile(PoseStack.Pose pose, VertexConsumer vc, int light, int overlay, float r, float g, float b, float a) {
            Matrix4f m = pose.m_252922_();
            Matrix3f n = pose.m_252943_();
            Vector4f[] corners = new Vector4f[8];
            for (int i = 0; i < 8; i++) {
                float cx = (i & 1) == 0 ? minX : maxX, cy = (i & 2) == 0 ? minY : maxY, cz = (i & 4) == 0 ? minZ : maxZ;
                corners[i] = m.transform(new Vector4f(cx / 16f, cy / 16f, cz / 16f, 1f));
            }
            // Every face gets this same texture rectangle, spanning the whole unwrapped box,
            // unlike the game, which maps each face to its own region of that layout.
            float[][] uv = {{u1, v0}, {u0, v0}, {u0, v1}, {u1, v1}};
            for (int f = 0; f < 6; f++) {
                Vector3f nv = n.transform(new Vector3f(NORMALS[f][0], NORMALS[f][1], NORMALS[f][2]));
                for (int k = 0; k < 4; k++) {
                    Vector4f p = corners[FACES[f][k]];
                    vc.m_5483_(p.x, p.y, p.z).m_85950_(r, g, b, a).m_7421_(uv[k][0], uv[k][1])
                        .m_86008_(overlay).m_85969_(light).m_5601_(nv.x, nv.y, nv.z).m_5752_();
                }
            }
        }
    }
}
