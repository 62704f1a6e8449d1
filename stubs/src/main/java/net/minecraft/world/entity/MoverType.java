// Stand-in for Minecraft's MoverType (not the real type): only what the mod calls.
package net.minecraft.world.entity;

public enum MoverType {
    SELF
}
