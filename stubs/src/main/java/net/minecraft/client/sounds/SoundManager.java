// Stand-in for Minecraft's SoundManager (not the real class): only what the mod calls.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;

/** No sound device: records the sounds played and ticks the tickable ones until they stop. */
public class SoundManager {
    public final List<SoundInstance> played = new ArrayList<>();
    private final List<AbstractTickableSoundInstance> ticking = new ArrayList<>();

    /** play */
    public void m_120367_(SoundInstance sound) {
        played.add(sound);
        if (sound instanceof AbstractTickableSoundInstance t && !t.m_7801_()) ticking.add(t);
    }

    public void tick() {
        for (AbstractTickableSoundInstance t : List.copyOf(ticking)) {
            if (!t.m_7801_()) t.m_7788_();
            if (t.m_7801_()) ticking.remove(t);
        }
    }
}
