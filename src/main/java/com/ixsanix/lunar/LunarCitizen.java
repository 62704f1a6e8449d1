/*
 * A pathfinding mob tied to a faction, a home position and a synced integer role. Every 20 ticks
 * on the server, m_8107_ works through its branches in order. It may expire an event citizen,
 * follow an escort mission's nearest member, or let guards pick a target while the others step
 * away from monsters. A citizen that has not returned by then heals and drifts back toward home.
 * Player clicks are checked against faction reputation in LunarData and routed to LunarQuests for
 * starting a rescue, trading or opening the journal. Player hits lower reputation, and home,
 * faction, role and escort mission are saved in the entity's NBT.
 */
package com.ixsanix.lunar;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A faction citizen living around a home position. Role 3 citizens act as
 * guards; the others back away from nearby monsters.
 */
public class LunarCitizen extends PathfinderMob {
    /**
     * Kept in SynchedEntityData, so it must be defined in m_8097_ before role() or setup read or
     * set it.
     */
    private static final EntityDataAccessor<Integer> ROLE = SynchedEntityData.m_135353_(LunarCitizen.class,
            EntityDataSerializers.f_135028_);
    /**
     * Stays at BlockPos.f_121853_ until setup or NBT loading replaces it; wandering and the
     * event-expiry mission check both measure from it.
     */
    public BlockPos home = BlockPos.f_121853_;
    public String faction = "earth";
    /** If set, this Citizen walks with a mission party (rescue missions). */
    public UUID escortMission;

    public LunarCitizen(EntityType<? extends PathfinderMob> t, Level l) {
        super(t, l);
        m_21530_();
        // The flag goes into Forge persistent data, which is saved with the entity.
        getPersistentData().m_128379_("pulsar_story_entity", true);
    }

    /**
     * Returns a builder on top of Mob.m_21552_ with five attributes set, so the caller still has
     * to build it.
     */
    public static AttributeSupplier.Builder attributes() {
        return Mob.m_21552_().m_22268_(Attributes.f_22276_, 36.0)
                .m_22268_(Attributes.f_22279_, 0.27).m_22268_(Attributes.f_22281_, 5.0)
                .m_22268_(Attributes.f_22277_, 28.0).m_22268_(Attributes.f_22284_, 4.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(ROLE, 0);
    }

    public int role() {
        return f_19804_.m_135370_(ROLE);
    }

    /**
     * Role 3 acts as a guard, roles 1 and 2 wander 8 blocks to either side of home on x, and any
     * other role wanders centered; the name key lunar.role.<role> must exist for each role used.
     */
    public void setup(BlockPos home, String faction, int role) {
        this.home = home;
        this.faction = faction;
        f_19804_.m_135381_(ROLE, role);
        m_6593_(Component.m_237115_("lunar.role." + role)); // name taken from the role
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.2, false));
        f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 10.0F));
        f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Everything below runs only on a ServerLevel and only once per 20 ticks; on the client
        // this method does nothing beyond the super call.
        if (m_9236_() instanceof ServerLevel sl && f_19797_ % 20 == 0) {
            // event citizens leave once their time is up, unless a mission near home still needs them
            if (getPersistentData().m_128441_("pulsar_event_until")
                    && getPersistentData().m_128454_("pulsar_event_until") < LunarQuests.now(sl.m_7654_())) {
                // A mission keeps the citizen if its giver is within 4 blocks of home (squared
                // distance below 16) in this dimension; a giver 3 blocks away gives 9 and counts.
                boolean stillHasWork = LunarData.get(sl.m_7654_()).missions.values().stream()
                        .anyMatch(m -> m.giver.m_123331_(home) < 16.0
                                && m.giverDimension.equals(sl.m_46472_().m_135782_().toString()));
                if (!stillHasWork) {
                    // m_146870_ removes the citizen, and the return skips the rest of this pass.
                    m_146870_();
                    return;
                }
            }
            // mission-bound citizens escort their party to the rescue site
            if (escortMission != null) {
                LunarData.Mission esc = LunarData.get(sl.m_7654_()).missions.get(escortMission);
                // A mission missing from LunarData ends the escort: the field clears and
                // navigation stops, and normal behavior resumes on the next 20-tick pass.
                if (esc == null) {
                    escortMission = null;
                    m_21573_().m_26573_();
                    return;
                }
                // waits until the mission has started
                if (esc.progress == 0)
                    return;
                ServerPlayer lead = null;
                // Starts at 64 squared, so only members closer than 64 blocks can lead; each must
                // also be online, in this level, alive and not pass m_5833_.
                double best = 64 * 64.0;
                for (UUID id : esc.members) {
                    ServerPlayer p = sl.m_7654_().m_6846_().m_11259_(id);
                    if (p != null && p.m_9236_() == sl && p.m_6084_() && !p.m_5833_()
                            && m_20280_(p) < best) {
                        best = m_20280_(p);
                        lead = p;
                    }
                }
                // Squared distance above 9 means more than 3 blocks away; nearer than that the
                // citizen stays put. The escort branch always returns, so escorts never fight,
                // flee, heal or wander.
                if (lead != null && best > 9)
                    m_21573_().m_5624_(lead, 0.95);
                return;
            }
            // Live monsters in the bounding box grown by 18 blocks, shared by the guard and flee
            // branches below.
            List<Monster> hostiles = sl.m_6443_(Monster.class,
                    m_20191_().m_82400_(18), m -> m.m_6084_());
            // guards chase the nearest monster, or else a nearby player hostile to their faction
            if (role() == 3) {
                // Nearest monster by squared distance; players are only considered when no monster
                // is in range.
                LivingEntity pursue = hostiles.stream().min(Comparator.comparingDouble(this::m_20280_))
                        .orElse(null);
                if (pursue == null) {
                    for (ServerPlayer p : sl.m_6907_()) {
                        // 256 squared means within 16 blocks; the first player in list order with
                        // reputation at or below -40 is chosen, not the nearest.
                        if (m_20280_(p) < 256 && !p.m_7500_() && !p.m_5833_()
                                && LunarData.get(sl.m_7654_()).rep(p.m_20148_(), faction) <= -40) {
                            pursue = p; // punish only deliberate aggressors
                            break;
                        }
                    }
                }
                m_6710_(pursue); // null clears the chase
            } else if (!hostiles.isEmpty()) {
                m_6710_(null); // non-guards step back instead of chasing
                // Points from the first listed monster, not the nearest, to the citizen,
                // normalized and scaled to 7; a monster 2 blocks due east sends the citizen to a
                // spot 7 blocks west. Only x and z are used.
                Vec3 away = m_20182_().m_82546_(hostiles.get(0).m_20182_())
                        .m_82541_().m_82490_(7);
                m_21573_().m_26519_(m_20185_() + away.f_82479_, m_20186_(), m_20189_() + away.f_82481_, 1.3);
                return;
            }
            // Heals 1 point every 100 ticks, and only while the monster list is empty, so guards
            // with monsters nearby do not heal.
            if (hostiles.isEmpty() && f_19797_ % 100 == 0)
                m_5634_(1); // slow healing while no monsters are near
            // Only without a target: pick a new wander point every 100 ticks, or on every 20-tick
            // pass once the squared distance from home exceeds 900 (30 blocks).
            if (m_5448_() == null && (f_19797_ % 100 == 0 || home.m_123331_(m_20183_()) > 900)) {
                // wander around home, or walk back when strayed too far
                int sideX = role() == 1 ? 8 : role() == 2 ? -8 : 0; // roles 1 and 2 keep to either side of home
                // The random value 0..8 minus 4 gives -4..4 on x and z plus the role shift; role 1
                // rolling 8 aims at home x + 12.
                m_21573_().m_26519_(home.m_123341_() + sideX + f_19796_.m_188503_(9) - 4, home.m_123342_(),
                        home.m_123343_() + f_19796_.m_188503_(9) - 4, 0.65);
            }
        }
    }

    @Override
    protected InteractionResult m_6071_(Player p, InteractionHand h) {
        // Off-hand clicks pass, so a single click is handled once rather than per hand.
        if (h != InteractionHand.MAIN_HAND)
            return InteractionResult.PASS;
        if (p instanceof ServerPlayer sp) {
            LunarData d = LunarData.get(sp.f_8924_);
            // The same -40 threshold guards use; hostile players are refused before any escort or
            // trade handling.
            if (d.rep(sp.m_20148_(), faction) <= -40) {
                LunarQuests.msg(sp, "hostile");
                return InteractionResult.FAIL;
            }
            if (escortMission != null) {
                LunarData.Mission esc = d.missions.get(escortMission);
                // a party member starts a rescue by handing over a ration
                if (esc != null && esc.members.contains(sp.m_20148_()) && esc.kind.equals("rescue") && esc.progress == 0) {
                    // Without a ration the mission stays at progress 0 and the click still
                    // succeeds, so nothing else runs.
                    if (!LunarQuests.consume(sp, LunarContent.RATION.get(), 1)) {
                        LunarQuests.msg(sp, "rescue_ration");
                        return InteractionResult.SUCCESS;
                    }
                    // Moving progress to 1 also ends the escort wait in m_8107_; m_77762_ is
                    // called on LunarData after the change.
                    esc.progress = 1;
                    esc.acted.add(sp.m_20148_());
                    d.m_77762_();
                }
                // underway: point to the giver; otherwise open the journal or tell others off
                if (esc != null && esc.members.contains(sp.m_20148_()) && esc.progress > 0) {
                    LunarQuests.msg(sp, "lead_point", esc.giver.m_123341_(), esc.giver.m_123342_(),
                            esc.giver.m_123343_());
                    LunarQuests.send(sp, false);
                } else if (esc != null && esc.members.contains(sp.m_20148_()))
                    LunarQuests.open(sp);
                else
                    LunarQuests.msg(sp, "escort_other");
                return InteractionResult.SUCCESS;
            }
            // sneak-click trades, plain click opens the journal
            if (sp.m_6144_()) {
                LunarQuests.trade(sp, this);
            } else
                LunarQuests.open(sp);
        }
        // Also the result for non-server players, who skip all the handling above.
        return InteractionResult.m_19078_(m_9236_().f_46443_);
    }

    // hurting a citizen costs reputation with its faction
    @Override
    public boolean m_6469_(DamageSource src, float amt) {
        // Reputation only changes if super accepted the hit and the citizen is still alive
        // afterwards, so the killing blow costs no reputation here.
        boolean hit = super.m_6469_(src, amt);
        if (hit && m_6084_() && src.m_7639_() instanceof ServerPlayer sp) {
            LunarQuests.harm(sp, faction, false);
            if (role() == 3)
                m_6710_(sp); // guards strike back
        }
        return hit;
    }

    // no fall damage
    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    public void m_7380_(CompoundTag t) {
        super.m_7380_(t);
        // Stored as a packed long and unpacked with BlockPos.m_122022_ in m_7378_.
        t.m_128356_("Home", home.m_121878_());
        t.m_128359_("Faction", faction);
        t.m_128405_("Role", role());
        if (escortMission != null)
            t.m_128362_("EscortMission", escortMission);
    }

    @Override
    public void m_7378_(CompoundTag t) {
        super.m_7378_(t);
        home = BlockPos.m_122022_(t.m_128454_("Home"));
        faction = t.m_128461_("Faction");
        // Role is read back through the synced accessor, so clients see the loaded value too; a
        // missing Role tag gives 0.
        f_19804_.m_135381_(ROLE, t.m_128451_("Role"));
        // EscortMission is written only when set, and this presence check leaves the field null
        // for citizens saved without one.
        if (t.m_128403_("EscortMission"))
            escortMission = t.m_128342_("EscortMission");
    }
}
