// Stand-in for Minecraft's Blender (not the real class): only what the mod calls.
package net.minecraft.world.level.levelgen.blending;

public class Blender {
    private static final Blender EMPTY = new Blender();

    public static Blender empty() { return EMPTY; }
}
