// Stand-in for Minecraft's SoundType (not the real class): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType f_56742_ = of("stone");
    public static final SoundType f_56746_ = of("sand");
    public static final SoundType f_56718_ = of("basalt");
    public static final SoundType WOOD = of("wood");
    public static final SoundType GLASS = of("glass");
    public static final SoundType WOOL = of("wool");
    public static final SoundType LADDER = of("ladder");

    public final float volume;
    public final float pitch;
    private final SoundEvent breakSound;

    public SoundType(float volume, float pitch, SoundEvent breakSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.breakSound = breakSound;
    }

    private static SoundType of(String name) {
        // Each type here carries only a break sound; the game's also has step, place, hit and fall
        // sounds.
        return new SoundType(1.0F, 1.0F, SoundEvent.m_262824_(new ResourceLocation("minecraft", "block." + name + ".break")));
    }

    public SoundEvent m_56775_() { return breakSound; }
}
