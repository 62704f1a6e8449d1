// Stand-in for Minecraft's Pose (not the real type): only what the mod calls.
package net.minecraft.world.entity;

public enum Pose {
    STANDING
}
