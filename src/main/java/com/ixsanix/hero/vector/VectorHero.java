package com.ixsanix.hero.vector;

import com.ixsanix.IxsaNix;
import com.ixsanix.data.HeroData;
import com.ixsanix.entity.VectorRocket;
import com.ixsanix.hero.Ability;
import com.ixsanix.hero.ComboMove;
import com.ixsanix.hero.Hero;
import com.ixsanix.registry.ModItems;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;

/**
 * VECTOR — the absorber villain. Flies with jets, fires rockets and can raise a
 * kinetic shield that turns incoming projectiles back at whoever fired them.
 *
 * VAR_SHIELD  : kinetic-shield ticks remaining; while it is above zero every
 *               approaching projectile nearby is reflected.
 */
public class VectorHero extends Hero {

    /**
     * EV_ and VAR_ are separate index spaces. VAR_ values are HeroData slot indices used by
     * var/setVar, so giving two VAR_ names the same number would make them share one slot.
     */
    public static final int EV_ROCKET = 0, EV_RAM = 1, EV_SHIELD = 2, EV_ABSORB = 3;
    public static final int VAR_ROCKETS = 0, VAR_SHIELD = 1, VAR_BEAM_TARGET = 2;

    /** Kinetic shield duration (5s). */
    public static final int SHIELD_TICKS = 100;

    private final List<Ability> abilities = List.of(new RocketBarrageAbility(), new AbsorberAbility(),
            new JetRamAbility(), new EnergyShieldAbility());
    private final FlightProfile flight = new FlightProfile(0.4f, 1.0f, 2.6f, 5.5f, 0.05f);
    /**
     * LinkedHashMap keeps insertion order, so attributeBonuses() yields the bonuses in the order
     * the constructor puts them.
     */
    private final Map<Attribute, Double> attrs = new LinkedHashMap<>();

    public VectorHero() {
        super(IxsaNix.id("vector"));
        attrs.put(Attributes.f_22284_, 14.0);
        attrs.put(Attributes.f_22285_, 5.0);
        attrs.put(Attributes.f_22281_, 4.0);
        attrs.put(Attributes.f_22278_, 0.95);
        attrs.put(Attributes.f_22282_, 1.5);
    }

    @Override public List<Ability> abilities() { return abilities; }
    @Override public FlightProfile flight() { return flight; }
    @Override public Map<Attribute, Double> attributeBonuses() { return attrs; }
    @Override public int color() { return 0xFFFFC23A; }        // Absorber amber
    @Override public int accent() { return 0xFFE0402A; }       // Node red
    @Override public int gaugeColor() { return 0xFFFFC23A; }
    @Override public int gaugeHotColor() { return 0xFFFF3A1E; }
    @Override public int[] stats() { return new int[] { 5, 3, 4, 4 }; }
    @Override public float meleeBonus() { return 3.5f; }
    @Override public boolean isVillain() { return true; }
    @Override public boolean heroicLanding() { return true; }
    @Override public ChatFormatting chatColor() { return ChatFormatting.GOLD; }
    @Override public List<ComboMove> combo() { return VectorCombo.MOVES; }
    @Override public Supplier<? extends Item> originItem() { return ModItems.ABSORBER_CORE; }

    @Override
    public void serverTick(ServerPlayer p, HeroData d) {
        // No fall damage builds up while flying.
        if (d.flying()) p.m_183634_();

        // Counts the shield down once per tick. Starting at SHIELD_TICKS (100), reflect runs on
        // 100 ticks, including the tick that reaches zero.
        int sh = d.var(VAR_SHIELD);
        if (sh > 0) {
            d.setVarQuiet(VAR_SHIELD, sh - 1);
            // On the last tick the zero is written again through setVar and the end sound plays.
            // Earlier ticks only use the quiet setter.
            if (sh == 1) {
                d.setVar(VAR_SHIELD, 0);
                d.dirty = true;                     // zero crossing → one sync; ticks ride the quiet path
                p.m_284548_().m_5594_(null, p.m_20183_(), SoundEvents.f_11738_,
                        SoundSource.PLAYERS, 0.7f, 1.6f);
            }
            reflect(p.m_284548_(), p, 2.4);
        }
    }

    /**
     * Sends every live projectile near {@code holder} that is still approaching it back
     * toward its owner's eyes (keeping its speed, at least 0.8), or straight back if it
     * has no owner. The holder becomes the new owner, and reflected rockets retarget
     * their former owner.
     */
    public static void reflect(ServerLevel l, LivingEntity holder, double r) {
        // Reference point at the holder's mid-height, so "approaching" is judged against the body
        // centre and not the feet.
        Vec3 c = holder.m_20182_().m_82520_(0, holder.m_20206_() * 0.5, 0);
        // Projectiles already owned by the holder are filtered out. Once a projectile is reflected
        // it takes the holder as owner, so it is not bounced again on the next tick.
        for (Projectile pr : l.m_6443_(Projectile.class, holder.m_20191_().m_82400_(r),
                e -> e.m_19749_() != holder && e.m_6084_())) {
            Vec3 v = pr.m_20184_();
            Vec3 to = c.m_82546_(pr.m_20182_());
            // Dot product of velocity with the direction to the centre. Zero or negative means
            // moving away or sideways.
            if (v.m_82526_(to) <= 0) continue;              // leaving already — don't "absorb" what's flying away
            // Read the owner before m_5602_ replaces it, so the redirect and retarget go to the
            // original shooter.
            Entity owner = pr.m_19749_();
            // Speed is kept but never drops below 0.8: 0.5 becomes 0.8, 1.5 stays 1.5. With no
            // owner the velocity is simply reversed.
            Vec3 nv = owner != null
                    ? owner.m_146892_().m_82546_(pr.m_20182_()).m_82541_()
                        .m_82490_(Math.max(0.8, v.m_82553_()))
                    : v.m_82490_(-1);
            pr.m_20256_(nv);
            pr.m_5602_(holder);
            if (pr instanceof VectorRocket vr)
                vr.retarget(owner instanceof LivingEntity le ? le : null);
            pr.f_19864_ = true;
            l.m_8767_(ParticleTypes.f_175830_, pr.m_20185_(), pr.m_20186_(), pr.m_20189_(), 10, 0.15, 0.15, 0.15, 0.3);
            l.m_5594_(null, pr.m_20183_(), SoundEvents.f_12346_, SoundSource.PLAYERS, 0.9f, 1.4f);
        }
    }

    /** True while a suited Vector player's kinetic shield is up. */
    public static boolean shielded(LivingEntity e) {
        // Only ServerPlayers with HeroData can count as shielded. A null HeroData, no suit,
        // another hero or a zero shield all give false.
        if (!(e instanceof ServerPlayer p)) return false;
        HeroData d = HeroData.get(p);
        return d != null && d.suit() && d.hero() instanceof VectorHero && d.var(VAR_SHIELD) > 0;
    }

    /** Shoulder-pod anchor position for the given side. */
    public static Vec3 podPos(LivingEntity e, int side, float scale) {
        // Degrees to radians (π/180).
        float yaw = e.f_20883_ * 0.017453292f;
        // Side 0 offsets to one shoulder and any other value to the other, 0.42 out, scaled.
        double sx = (side == 0 ? -1 : 1) * 0.42 * scale;
        double rx = -Mth.m_14089_(yaw), rz = -Mth.m_14031_(yaw);
        double fx = -Mth.m_14031_(yaw), fz = Mth.m_14089_(yaw);
        // Pod sits 1.82 up and 0.05 forward, both multiplied by scale.
        return e.m_20182_().m_82520_(rx * -sx + fx * 0.05 * scale, 1.82 * scale, rz * -sx + fz * 0.05 * scale);
    }
}
