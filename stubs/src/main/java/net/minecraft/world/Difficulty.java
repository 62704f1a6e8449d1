// Stand-in for Minecraft's Difficulty (not the real type): only what the mod calls.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL,
    NORMAL
}
