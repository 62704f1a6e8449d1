// Stand-in for Minecraft's GlStateManager (not the real class): only what the mod calls.
package com.mojang.blaze3d.platform;

/** The GL state RenderSystem sets, kept as plain fields. */
public class GlStateManager {
    public static boolean blend;
    public static boolean depthTest;
    public static boolean depthMask = true;
    public static int depthFunc = 513;
    public static boolean cull = true;
    public static SourceFactor srcFactor = SourceFactor.SRC_ALPHA;
    public static DestFactor dstFactor = DestFactor.ONE_MINUS_SRC_ALPHA;

    public enum SourceFactor { DST_COLOR, SRC_ALPHA }

    public enum DestFactor { ONE, ONE_MINUS_SRC_ALPHA }
}
