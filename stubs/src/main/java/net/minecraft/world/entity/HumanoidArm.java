// Stand-in for Minecraft's HumanoidArm (not the real type): only what the mod calls.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT
}
