// Stand-in for Minecraft's SoundInstance (not the real type): only what the mod calls.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
    enum Attenuation { NONE, LINEAR }

    /** canStartSilent */
    default boolean m_7784_() { return false; }
}
