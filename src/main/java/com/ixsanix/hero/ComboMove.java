package com.ixsanix.hero;

import com.ixsanix.data.HeroData;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** One striker move of a hero's combo string. */
public class ComboMove {
    public enum Pose { JAB, CROSS, HOOK, UPPERCUT, SMASH, KICK, FRONT_KICK, ROUNDHOUSE, SWEEP, FLIP_KICK, ECHO_STORM;
        /** Kicks strike with a leg; everything else throws a fist. */
        public boolean isKick() { return ordinal() >= KICK.ordinal(); }
    }

    public final String id;
    public final Pose pose;
    public final float damageMul;    // × base AD
    public final float push;         // horizontal knockback on hit
    public final float side;         // hook-ish sideways shove
    public final float lift;         // uppercut/smash vertical pop
    public final int window;         // ticks to chain into the next hit (the same for every move)
    public final int animTicks;      // strike swing length
    public final Supplier<SoundEvent> sound;

    /**
     * There is no window parameter; every move gets the fixed 22-tick chain window.
     */
    public ComboMove(String id, Pose pose, float damageMul, float push, float side, float lift, int animTicks, Supplier<SoundEvent> sound) {
        this.id = id;
        this.pose = pose;
        this.damageMul = damageMul;
        this.push = push;
        this.side = side;
        this.lift = lift;
        this.window = 22;
        this.animTicks = animTicks;
        this.sound = sound;
    }

    /**
     * The key is "combo.ixsanix." plus the move id; e.g. "jab" gives
     * "combo.ixsanix.jab".
     */
    public Component name() { return Component.m_237115_("combo.ixsanix." + id); }

    /** Extra hit effect beyond the shared pose/FX. Called once a strike connects; the target may be null. */
    public void onHit(ServerPlayer p, HeroData d, LivingEntity target, Vec3 look) {}
}
