// Stand-in for Minecraft's InteractionHand (not the real type): only what the mod calls.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
