// Stand-in for Minecraft's EntityDataSerializer (not the real type): only what the mod calls.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
