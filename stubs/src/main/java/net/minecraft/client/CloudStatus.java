// Stand-in for Minecraft's CloudStatus (not the real type): only what the mod calls.
package net.minecraft.client;

public enum CloudStatus {
    OFF, FAST, FANCY
}
