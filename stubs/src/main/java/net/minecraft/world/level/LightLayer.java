// Stand-in for Minecraft's LightLayer (not the real type): only what the mod calls.
package net.minecraft.world.level;

public enum LightLayer {
    SKY,
    BLOCK
}
