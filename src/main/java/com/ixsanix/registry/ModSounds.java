/*
 * Registers the mod's custom sound events through one deferred register. Each constant comes from
 * the private helper, which passes its id string both as the registry name and to IxsaNix.id when
 * the SoundEvent is created. The field names are the upper-case forms of those strings. The sound
 * events are created only when the register fires.
 */
package com.ixsanix.registry;

import com.ixsanix.IxsaNix;

import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * All constants share one declaration and initialise in textual order after SOUNDS, since each reg
 * call writes into SOUNDS. If SOUNDS were moved below them, it would still be null when reg ran,
 * and class initialisation would fail.
 */
public final class ModSounds {

    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "ixsanix");

    // ALL CUSTOM SOUNDS
    public static final RegistryObject<SoundEvent>
            ABILITY_READY       = reg("ability_ready"),
            CRAWLER_DEATH       = reg("crawler_death"),
            CRAWLER_HURT        = reg("crawler_hurt"),
            CRAWLER_IDLE        = reg("crawler_idle"),
            FLIGHT_WIND         = reg("flight_wind"),
            LAND_IMPACT         = reg("land_impact"),
            MOON_AMBIENT        = reg("moon_ambient"),
            MOON_LAND           = reg("moon_land"),
            ORBIT_RIP           = reg("orbit_rip"),
            ORBIT_THROW         = reg("orbit_throw"),
            OVERHEAT            = reg("overheat"),
            OVERWEIGHT          = reg("overweight"),
            PUNCH_CROSS         = reg("punch_cross"),
            PUNCH_FINISHER      = reg("punch_finisher"),
            PUNCH_HOOK          = reg("punch_hook"),
            PUNCH_JAB           = reg("punch_jab"),
            PUNCH_SWING         = reg("punch_swing"),
            PUNCH_UPPERCUT      = reg("punch_uppercut"),
            REENTRY_FIRE        = reg("reentry_fire"),
            SELENITE_DEATH      = reg("selenite_death"),
            SELENITE_HURT       = reg("selenite_hurt"),
            SELENITE_IDLE       = reg("selenite_idle"),
            SELENITE_SHOOT      = reg("selenite_shoot"),
            SLAM_DIVE           = reg("slam_dive"),
            SONIC_BOOM          = reg("sonic_boom"),
            SPACE_ENTER         = reg("space_enter"),
            SUIT_OFF            = reg("suit_off"),
            SUIT_ON             = reg("suit_on"),
            TAKEOFF             = reg("takeoff"),
            WEIGHTLESS          = reg("weightless"),
            WELL_BURST          = reg("well_burst"),
            WELL_CHARGE         = reg("well_charge"),
            // ── ECHO LOOP ──
            ECHO_TICK           = reg("echo_tick"),
            ECHO_CHIME          = reg("echo_chime"),
            ECHO_REWIND         = reg("echo_rewind"),
            ECHO_DASH           = reg("echo_dash"),
            ECHO_KICK           = reg("echo_kick"),
            ECHO_KICK_HEAVY     = reg("echo_kick_heavy"),
            ECHO_SWEEP          = reg("echo_sweep"),
            ECHO_STORM          = reg("echo_storm"),
            ECHO_LOOP           = reg("echo_loop"),
            ECHO_PHASE_IN       = reg("echo_phase_in"),
            ECHO_PHASE_OUT      = reg("echo_phase_out"),
            ECHO_GLITCH         = reg("echo_glitch"),
            ECHO_CLONE          = reg("echo_clone"),
            ECHO_LAND           = reg("echo_land"),
            ECHO_SUIT_ON        = reg("echo_suit_on"),
            ECHO_HIT_ECHO       = reg("echo_hit_echo"),
            SUN_BURN            = reg("sun_burn"),
            SUN_WARNING         = reg("sun_warning");

    /**
     * Because one string serves as both the registry name and the argument to IxsaNix.id, an id
     * repeated in the list would register the same name twice on this register.
     */
    private static RegistryObject<SoundEvent> reg(String id) {
        // The SoundEvent is built inside the supplier, so m_262824_ runs when the register fires
        // rather than when ModSounds loads.
        return SOUNDS.register(id, () -> SoundEvent.m_262824_(IxsaNix.id(id)));
    }

    private ModSounds() {}
}
