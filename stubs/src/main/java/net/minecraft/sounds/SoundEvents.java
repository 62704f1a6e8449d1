// Stand-in for Minecraft's SoundEvents (not the real class): only what the mod calls.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla sounds the mod names. Where the vanilla name is not known here, the sound's id is its
 *  field name (minecraft:f_11668_); sounds are only recorded, so only identity matters. */
public class SoundEvents {
    public static final SoundEvent ENDERMAN_TELEPORT = register("entity.enderman.teleport");
    public static final SoundEvent f_11668_ = register("f_11668_");
    public static final SoundEvent f_11669_ = register("f_11669_");
    public static final SoundEvent f_11671_ = register("f_11671_");
    public static final SoundEvent f_11705_ = register("f_11705_");
    public static final SoundEvent f_11713_ = register("f_11713_");
    public static final SoundEvent f_11736_ = register("block.beacon.activate");
    public static final SoundEvent f_11737_ = register("block.beacon.ambient");
    public static final SoundEvent f_11738_ = register("block.beacon.deactivate");
    public static final SoundEvent f_11739_ = register("block.beacon.power_select");
    public static final SoundEvent f_11798_ = register("f_11798_");
    public static final SoundEvent f_11913_ = register("entity.generic.explode");
    public static final SoundEvent f_11928_ = register("f_11928_");
    public static final SoundEvent f_11930_ = register("f_11930_");
    public static final SoundEvent f_11932_ = register("f_11932_");
    public static final SoundEvent f_11937_ = register("f_11937_");
    public static final SoundEvent f_11983_ = register("f_11983_");
    public static final SoundEvent f_11993_ = register("f_11993_");
    public static final SoundEvent f_12008_ = register("f_12008_");
    public static final SoundEvent f_12010_ = register("f_12010_");
    public static final SoundEvent f_12011_ = register("f_12011_");
    public static final SoundEvent f_12012_ = register("f_12012_");
    public static final SoundEvent f_12059_ = register("f_12059_");
    public static final SoundEvent f_12275_ = register("entity.player.levelup");
    public static final SoundEvent f_12311_ = register("f_12311_");
    public static final SoundEvent f_12312_ = register("f_12312_");
    public static final SoundEvent f_12346_ = register("f_12346_");
    public static final SoundEvent f_12363_ = register("f_12363_");
    public static final SoundEvent f_12376_ = register("f_12376_");
    public static final SoundEvent f_12435_ = register("f_12435_");
    public static final SoundEvent f_12505_ = register("f_12505_");
    public static final SoundEvent f_12506_ = register("f_12506_");
    public static final SoundEvent f_12507_ = register("f_12507_");
    public static final SoundEvent f_12554_ = register("f_12554_");
    public static final SoundEvent f_144243_ = register("f_144243_");
    public static final SoundEvent f_215771_ = register("f_215771_");
    public static final Holder.Reference<SoundEvent> f_12170_ = holder("block.note_block.bass");
    public static final Holder.Reference<SoundEvent> f_12490_ = holder("ui.button.click");

    /**
     * This stub registers each sound in ForgeRegistries.SOUND_EVENTS, whereas the game's
     * SoundEvents puts vanilla sounds in its built-in sound registry.
     */
    private static SoundEvent register(String path) {
        SoundEvent sound = SoundEvent.m_262824_(new ResourceLocation("minecraft", path));
        ForgeRegistries.SOUND_EVENTS.register(sound.m_11660_(), sound);
        return sound;
    }

    /**
     * This stub builds the Holder.Reference by hand around the same sound object it registers,
     * whereas the game gets these holders from its built-in registry when it registers them.
     */
    private static Holder.Reference<SoundEvent> holder(String path) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        SoundEvent sound = SoundEvent.m_262824_(id);
        ForgeRegistries.SOUND_EVENTS.register(id, sound);
        return new Holder.Reference<>(ResourceKey.m_135785_(Registries.f_256840_, id), sound);
    }
}
