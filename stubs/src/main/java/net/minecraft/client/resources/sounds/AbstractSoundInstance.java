// Stand-in for Minecraft's AbstractSoundInstance (not the real class): only what the mod calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final SoundEvent event;
    protected final SoundSource source;
    protected final RandomSource random;
    /** volume, pitch */
    protected float f_119573_ = 1.0f, f_119574_ = 1.0f;
    /** looping, delay, attenuation, relative */
    protected boolean f_119578_;
    protected int f_119579_;
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;
    protected boolean f_119582_;

    protected AbstractSoundInstance(SoundEvent event, SoundSource source, RandomSource random) {
        this.event = event;
        this.source = source;
        this.random = random;
    }

    public SoundEvent getEvent() { return event; }

    public SoundSource getSource() { return source; }

    /**
     * Returns the field alone; the game scales volume, and pitch below, by samples from the chosen
     * sound variant.
     */
    public float getVolume() { return f_119573_; }

    public float getPitch() { return f_119574_; }

    @Override
    public String toString() {
        return "sound " + event + " " + source + " volume " + f_119573_ + " pitch " + f_119574_;
    }
}
