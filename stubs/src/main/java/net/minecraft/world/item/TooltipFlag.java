// Stand-in for Minecraft's TooltipFlag (not the real type): only what the mod calls.
package net.minecraft.world.item;

public interface TooltipFlag {
    /** The plain tooltip (no advanced details). */
    TooltipFlag NORMAL = new TooltipFlag() { };
}
