// Stand-in for Minecraft's Packet (not the real type): only what the mod calls.
package net.minecraft.network.protocol;

/** A message to a listener of type T. */
public interface Packet<T> {
}
