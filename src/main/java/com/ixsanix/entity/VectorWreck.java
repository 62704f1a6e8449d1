/*
 * Turns a wrecked mech hull into a world entity with gravity, smoke and fire effects, field repair
 * and re-entry. Owner, hull, broken flag, repair countdown and burn countdown live in synced
 * entity data, so the client can pick size and particles while only the server changes them.
 * configure seeds a freshly spawned hull. The server tick then runs the burn countdown, drives a
 * repair started from the interact handler, and despawns unowned hulls. Damage, repair and the
 * enter method all read and write the same hull value. Damage and repair also copy it into the
 * owner's HeroData so both stay in step.
 */
package com.ixsanix.entity;

import com.ixsanix.data.HeroData;
import com.ixsanix.registry.ModItems;
import com.ixsanix.world.VectorMech;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Vector's wrecked hull. Its owner can climb back in with an empty main hand (once the hull is
 * at least half whole), or use a repair kit held in the main hand to <b>repair</b> it a bit each
 * use. A hull torn open to zero burns for a while where it lies.
 */
public class VectorWreck extends Entity {
    /**
     * Measured in ticks against age; 20 * 60 is 1200 ticks, checked only while the hull has no
     * owner.
     */
    public static final int LIFE = 20 * 60; // unclaimed wrecks fade

    /**
     * Kept in synced entity data rather than fields so clients see the same owner, hull, broken
     * state and countdowns that drive dimensions and particles.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER =
            SynchedEntityData.m_135353_(VectorWreck.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Float> HULL =
            SynchedEntityData.m_135353_(VectorWreck.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> BROKEN =
            SynchedEntityData.m_135353_(VectorWreck.class, EntityDataSerializers.f_135035_);
    /**
     * Ticks left on a field repair; zero means no repair is running.
     */
    private static final EntityDataAccessor<Integer> REPAIR =
            SynchedEntityData.m_135353_(VectorWreck.class, EntityDataSerializers.f_135028_);
    /**
     * Ticks left of burning; zero means not burning.
     */
    private static final EntityDataAccessor<Integer> BURN =
            SynchedEntityData.m_135353_(VectorWreck.class, EntityDataSerializers.f_135028_);

    /**
     * Counts server and client ticks alike. It is saved, so a reload does not restart the despawn
     * clock.
     */
    public int age;
    /**
     * Not synced; it is only handed to the player's data on entry and saved to disk.
     */
    private float energy = 100f;
    /**
     * Server-only UUID of the player running the current repair. It is not saved, and the repair
     * counter is not saved either.
     */
    private UUID repairer;

    public VectorWreck(EntityType<?> type, Level level) {
        super(type, level);
    }

    /**
     * A fresh entity starts ownerless, at zero hull and broken until configure fills it in.
     */
    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(OWNER, Optional.empty());
        this.f_19804_.m_135372_(HULL, 0f);
        this.f_19804_.m_135372_(BROKEN, true);
        this.f_19804_.m_135372_(REPAIR, 0);
        this.f_19804_.m_135372_(BURN, 0);
    }

    public boolean owned() {
        return this.f_19804_.m_135370_(OWNER).isPresent();
    }

    public boolean ownedBy(Player p) {
        return this.f_19804_.m_135370_(OWNER).filter(p.m_20148_()::equals).isPresent();
    }

    public boolean broken() {
        return this.f_19804_.m_135370_(BROKEN);
    }

    public float hull() {
        return this.f_19804_.m_135370_(HULL);
    }

    public int repairTicks() {
        return this.f_19804_.m_135370_(REPAIR);
    }

    public int burnTicks() {
        return this.f_19804_.m_135370_(BURN);
    }

    /**
     * Setting BURN to 40 whenever broken is true makes a hull spawned already wrecked burn for 40
     * ticks, the same as one knocked to zero later. Size is then refreshed because owner and
     * broken decide dimensions.
     */
    public void configure(UUID owner, float hull, float energy, boolean broken) {
        this.f_19804_.m_135381_(OWNER, Optional.of(owner));
        this.f_19804_.m_135381_(HULL, hull);
        this.energy = energy;
        this.f_19804_.m_135381_(BROKEN, broken);
        this.f_19804_.m_135381_(BURN, broken ? 40 : 0);
        this.m_6210_();
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // An owned hull lies low while broken and stands tall once whole.
        return owned()
                ? EntityDimensions.m_20395_(1.4f, broken() ? 1.2f : 4f)
                : super.m_6972_(pose);
    }

    /**
     * Runs on both sides when synced data changes; refreshing size here lets the client's hitbox
     * follow owner or broken updates sent by the server.
     */
    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        if (key == OWNER || key == BROKEN) {
            this.m_6210_();
        }
    }

    /**
     * Gravity adds -0.04 per tick to vertical speed while airborne, and all motion is zeroed on
     * the ground, so the hull never slides.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        this.age++;
        if (!this.m_20096_()) {
            this.m_20256_(this.m_20184_().m_82520_(0.0, -0.04, 0.0));
        } else {
            this.m_20256_(Vec3.f_82478_);
        }
        this.m_6478_(MoverType.SELF, this.m_20184_());

        // The client only spawns random particles and returns: smoke with 12% chance a tick,
        // flames with 65% while burnTicks is above zero; every rule below runs on the server.
        if (this.m_9236_().f_46443_) {
            // Smoke while unowned, broken or badly damaged; flames while burning.
            if ((!this.owned() || this.broken() || this.hull() < 40) && this.f_19796_.m_188501_() < 0.12f) {
                this.m_9236_().m_7106_(ParticleTypes.f_123755_,
                        this.m_20185_(), this.m_20186_() + 0.8, this.m_20189_(), 0.0, 0.03, 0.0);
            }
            if (this.burnTicks() > 0 && this.f_19796_.m_188501_() < 0.65f) {
                this.m_9236_().m_7106_(ParticleTypes.f_123744_,
                        this.m_20185_() + (this.f_19796_.m_188501_() - 0.5),
                        this.m_20186_() + 0.6 + this.f_19796_.m_188501_(),
                        this.m_20189_() + (this.f_19796_.m_188501_() - 0.5), 0.0, 0.02, 0.0);
            }
            return;
        }

        ServerLevel l = (ServerLevel) this.m_9236_();
        // Burn countdown.
        int burn = this.burnTicks();
        if (burn > 0) {
            this.f_19804_.m_135381_(BURN, burn - 1);
            // burn == 1 is the last tick of the countdown, read before the decrement, so the burst
            // fires exactly once per fire.
            if (burn == 1) {
                // The fire dies out in a final burst.
                l.m_8767_(ParticleTypes.f_123744_, this.m_20185_(), this.m_20186_() + 1, this.m_20189_(),
                        55, 0.7, 0.7, 0.7, 0.13);
                l.m_8767_(ParticleTypes.f_123755_, this.m_20185_(), this.m_20186_() + 1, this.m_20189_(),
                        30, 0.7, 0.6, 0.7, 0.02);
                l.m_8767_(ParticleTypes.f_175830_, this.m_20185_(), this.m_20186_() + 1, this.m_20189_(),
                        40, 0.8, 0.8, 0.8, 0.3);
                l.m_5594_(null, this.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 1.6f, 0.7f);
            }
        }

        // Field repair in progress.
        int r = this.repairTicks();
        // The repair stops as soon as the repairer is offline, in another level, beyond a squared
        // distance of 25 (5 blocks), or no longer holds the kit in the main hand. That early
        // return also skips this tick's despawn check.
        if (r > 0) {
            ServerPlayer p = l.m_7654_().m_6846_().m_11259_(this.repairer);
            if (p == null || p.m_9236_() != this.m_9236_() || this.m_20280_(p) > 25
                    || !p.m_21205_().m_150930_(ModItems.VECTOR_REPAIR_KIT.get())) {
                this.f_19804_.m_135381_(REPAIR, 0);
                this.repairer = null;
                return;
            } else {
                this.f_19804_.m_135381_(REPAIR, r - 1);
                // Counting down from 40, r is a multiple of 6 at 36, 30, 24, 18, 12 and 6, so
                // sparks and an arm swing show six times per repair.
                if (r % 6 == 0) {
                    l.m_8767_(ParticleTypes.f_175830_, this.m_20185_(), this.m_20186_() + 0.8, this.m_20189_(),
                            5, 0.4, 0.2, 0.4, 0.1);
                    p.m_21011_(InteractionHand.MAIN_HAND, true);
                }
                // Completion happens on the last tick: one kit item is used unless the player is
                // in creative mode, and 40 hull is added, capped at VECTOR_MAX_HULL. Only at 80 or
                // more does the hull stop being broken. From zero, one repair gives 40, still
                // broken; a second gives 80, whole and enterable.
                if (r == 1) {
                    if (!p.m_7500_()) {
                        p.m_21205_().m_41774_(1);
                    }
                    this.f_19804_.m_135381_(HULL, Math.min(HeroData.VECTOR_MAX_HULL, this.hull() + 40));
                    if (this.hull() >= 80f) {
                        this.f_19804_.m_135381_(BROKEN, false);
                    }
                    HeroData d = HeroData.get(p);
                    if (d != null) {
                        d.vectorHull = this.hull();
                        d.dirty = true;
                    }
                    // The amount shown is hull divided by 1.6 and rounded; a hull of 120 shows 75.
                    p.m_5661_(Component.m_237110_("vector.repaired", Math.round(this.hull() / 1.6f)), true);
                    l.m_5594_(null, this.m_20183_(), SoundEvents.f_11671_, SoundSource.PLAYERS, 0.6f, 1.4f);
                    this.repairer = null;
                }
            }
        }

        // Unowned hulls despawn after their lifetime.
        if (!this.owned() && this.age > LIFE) {
            this.m_146870_();
        }
    }

    /** Climb back into the hull. */
    public boolean enter(ServerPlayer p) {
        HeroData d = HeroData.get(p);
        if (!this.ownedBy(p) || d == null || !d.villainLocked) {
            return false;
        }
        if (d.suit() || p.m_5833_() || this.m_20280_(p) > 25) {
            return false;
        }
        if (this.hull() < 80f || this.burnTicks() > 0 || this.repairTicks() > 0) {
            VectorMech.message(p, "repair_first");
            return false;
        }
        if (!VectorMech.room(p, this.m_20182_())) {
            VectorMech.message(p, "no_room");
            return false;
        }
        d.vectorHull = this.hull();
        d.vectorEnergy = this.energy;
        d.vectorRobot = null;
        d.setSuit(true);
        d.setHeat(0);
        d.setOverheat(0);
        d.trigger(VectorMech.ENTER, this.m_9236_().m_46467_());
        d.vectorGrace = 20;
        p.m_6021_(this.m_20185_(), this.m_20186_(), this.m_20189_());
        p.m_6210_();
        p.m_146922_(this.m_146908_());
        p.f_20883_ = this.m_146908_();
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12011_, SoundSource.PLAYERS, 1f, 0.7f);
        this.m_146870_();
        VectorMech.message(p, "entered");
        return true;
    }

    @Override
    public InteractionResult m_6096_(Player p, InteractionHand hand) {
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }
        if (!this.owned()) {
            return InteractionResult.PASS;
        }
        if (this.m_9236_().f_46443_) {
            return InteractionResult.SUCCESS;
        }
        if (!(p instanceof ServerPlayer sp) || !this.ownedBy(p)) {
            return InteractionResult.FAIL;
        }
        if (p.m_21205_().m_150930_(ModItems.VECTOR_REPAIR_KIT.get())) {
            if (this.repairTicks() > 0 || this.burnTicks() > 0) {
                return InteractionResult.FAIL;
            }
            if (this.hull() >= HeroData.VECTOR_MAX_HULL) {
                return InteractionResult.FAIL;
            }
            this.repairer = p.m_20148_();
            this.f_19804_.m_135381_(REPAIR, 40);
            VectorMech.message(sp, "repairing");
            return InteractionResult.CONSUME;
        }
        this.enter(sp);
        return InteractionResult.CONSUME;
    }

    /**
     * Client calls, unowned hulls and hulls already at zero ignore damage, so a burning empty hull
     * cannot be hit again.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (this.m_9236_().f_46443_ || !this.owned() || this.hull() <= 0) {
            return false;
        }
        // Negative amounts count as zero, and only 70% of the rest comes off the hull: 20 damage
        // removes 14.
        this.f_19804_.m_135381_(HULL, Math.max(0f, this.hull() - Math.max(0, amount) * 0.7f));
        // Reaching zero breaks the hull, lights a 40-tick fire and cancels any running repair.
        if (this.hull() <= 0) {
            this.f_19804_.m_135381_(BROKEN, true);
            this.f_19804_.m_135381_(BURN, 40);
            this.f_19804_.m_135381_(REPAIR, 0);
            this.repairer = null;
        }
        // Keep the owner's stored hull in step while this is their hull and they're out of the suit.
        ServerPlayer owner = ((ServerLevel) this.m_9236_()).m_7654_().m_6846_()
                .m_11259_(this.f_19804_.m_135370_(OWNER).get());
        if (owner != null) {
            HeroData d = HeroData.get(owner);
            if (d != null && !d.suit() && this.m_20148_().equals(d.vectorRobot)) {
                d.vectorHull = this.hull();
                d.dirty = true;
            }
        }
        return true;
    }

    @Override
    public boolean m_6087_() {
        return this.owned(); // only owned hulls can be targeted
    }

    @Override
    public boolean m_6783_(double d) {
        return d < 16384.0; // visible up to 128 blocks away
    }

    /**
     * A tag without Broken loads as broken, and one without Energy loads 100. Owner is only set
     * when present, so an unowned hull stays unowned after a reload.
     */
    @Override
    protected void m_7378_(CompoundTag t) {
        this.age = t.m_128451_("Age");
        if (t.m_128403_("Owner")) {
            this.f_19804_.m_135381_(OWNER, Optional.of(t.m_128342_("Owner")));
        }
        this.f_19804_.m_135381_(HULL, t.m_128457_("Hull"));
        this.f_19804_.m_135381_(BROKEN, !t.m_128441_("Broken") || t.m_128471_("Broken"));
        this.energy = t.m_128441_("Energy") ? t.m_128457_("Energy") : 100f;
        this.f_19804_.m_135381_(BURN, t.m_128451_("Burn"));
        this.m_6210_();
    }

    @Override
    protected void m_7380_(CompoundTag t) {
        t.m_128405_("Age", this.age);
        this.f_19804_.m_135370_(OWNER).ifPresent(u -> t.m_128362_("Owner", u));
        t.m_128350_("Hull", this.hull());
        t.m_128379_("Broken", this.broken());
        t.m_128350_("Energy", this.energy);
        t.m_128405_("Burn", this.burnTicks());
    }
}
