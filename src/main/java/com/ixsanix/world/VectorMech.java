/*
 * Server-side rules for a player piloting the Vector suit. These cover getting in by handing the
 * nearest owned wreck within 5 blocks to its enter method, and getting out either by stepping onto
 * nearby ground or by being ejected. They also cover per-tick upkeep of hull, energy and failure.
 * Every successful exit turns the suit back into a VectorWreck entity that keeps the hull and
 * energy values, and the player's HeroData is the shared state each method reads and writes. The
 * tick method runs the failure countdown started by beginFailure and ends it by calling exit with
 * drop set, while useEnergy and pilotAbility gate actions on energy, cooldowns and charging.
 */
package com.ixsanix.world;

import com.ixsanix.data.HeroData;
import com.ixsanix.entity.VectorWreck;
import com.ixsanix.hero.vector.RocketBarrageAbility;
import com.ixsanix.hero.vector.VectorHero;
import com.ixsanix.network.ModNetwork;
import com.ixsanix.registry.ModEntities;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class VectorMech {

    /**
     * Event slots passed to trigger: ENTER is stamped on the first suited tick where it is still
     * zero, EXIT whenever the pilot leaves.
     */
    public static final int ENTER = 4;
    public static final int EXIT = 5;

    private VectorMech() {
    }

    /**
     * True only when HeroData exists, villainLocked is set and the suit is worn; a player with no
     * data counts as inactive.
     */
    public static boolean active(Player player) {
        HeroData data = HeroData.get(player);
        return data != null && data.villainLocked && data.suit();
    }

    /**
     * Shows the key prefixed with vector. on the action bar, e.g. failure becomes vector.failure.
     */
    public static void message(ServerPlayer player, String key) {
        player.m_5661_(Component.m_237115_("vector." + key), true);
    }

    /**
     * Checks that a box 1.4 blocks wide, reaching from 0.05 to 4.0 blocks above the position, has
     * no collisions for the player.
     */
    public static boolean room(ServerPlayer player, Vec3 position) {
        return player.m_284548_().m_45756_(player, new AABB(
                position.f_82479_ - 0.7D, position.f_82480_ + 0.05D, position.f_82481_ - 0.7D,
                position.f_82479_ + 0.7D, position.f_82480_ + 4.0D, position.f_82481_ + 0.7D));
    }

    /**
     * Spectators and riding players are ignored. With the suit on this exits, and a hull at or
     * below zero turns the exit into an ejection; otherwise it looks for wrecks owned by this
     * player within 5 blocks.
     */
    public static void toggle(ServerPlayer player, HeroData data) {
        if (player.m_5833_() || player.m_20159_()) {
            return;
        }
        if (data.suit()) {
            exit(player, data, data.vectorHull <= 0.0F);
            return;
        }
        List<VectorWreck> wrecks = player.m_284548_().m_6443_(VectorWreck.class, player.m_20191_().m_82400_(5.0D), wreck -> wreck.ownedBy(player));
        if (wrecks.isEmpty()) {
            message(player, "find_robot");
            return;
        }
        // Squared distances rank wrecks the same as real distances; only the closest one is
        // entered.
        wrecks.stream().min(Comparator.comparingDouble(wreck -> wreck.m_20280_(player))).ifPresent(wreck -> wreck.enter(player));
    }

    /**
     * Returns false if no suit is worn, no standing spot is found or the wreck cannot be added;
     * HeroData is changed only after the wreck spawns, so a failed spawn leaves the pilot suited.
     */
    public static boolean exit(ServerPlayer player, HeroData data, boolean drop) {
        if (!data.suit()) {
            return false;
        }

        Vec3 previous = player.m_20182_();
        Vec3 spot = null;
        if (!drop) {
            // Tries rings 2, 3 and 4 blocks out, eight headings 45 degrees apart starting from the
            // facing yaw, so at most 24 candidates; the ground check is in the loop condition, so
            // a pilot in the air finds no spot and gets exit_blocked.
            for (int distance = 2; distance <= 4 && spot == null && player.m_20096_(); distance++) {
                for (int turn = 0; turn < 8; turn++) {
                    double angle = player.m_146908_() * Math.PI / 180.0D + turn * Math.PI / 4.0D;
                    Vec3 candidate = previous.m_82520_(Math.sin(angle) * distance, 0.0D, Math.cos(angle) * distance);
                    BlockPos foot = BlockPos.m_274446_(candidate);
                    // Candidates above air are skipped so the pilot is not placed over a drop.
                    if (player.m_284548_().m_8055_(foot.m_7495_()).m_60795_()) {
                        continue;
                    }
                    // A 0.6 by 1.78 block player-sized box must be free of collisions at the
                    // candidate.
                    if (player.m_284548_().m_45756_(player, new AABB(candidate.f_82479_ - 0.3D, candidate.f_82480_ + 0.02D, candidate.f_82481_ - 0.3D,
                            candidate.f_82479_ + 0.3D, candidate.f_82480_ + 1.8D, candidate.f_82481_ + 0.3D))) {
                        spot = candidate;
                        break;
                    }
                }
            }
            if (spot == null) {
                message(player, "exit_blocked");
                return false;
            }
        }

        VectorWreck wreck = new VectorWreck(ModEntities.VECTOR_WRECK.get(), player.m_284548_());
        // The wreck takes the pilot's old position and body yaw and carries the hull and energy
        // values.
        wreck.m_7678_(previous.f_82479_, previous.f_82480_, previous.f_82481_, player.f_20883_, 0.0F);
        wreck.configure(player.m_20148_(), data.vectorHull, data.vectorEnergy, drop);
        if (!player.m_284548_().m_7967_(wreck)) {
            return false;
        }

        // Stores the wreck's UUID, clears failure and shield, and grants 60 ticks of grace after
        // an ejection or 20 after a normal exit.
        data.vectorRobot = wreck.m_20148_();
        data.vectorFailure = 0;
        data.setVar(VectorHero.VAR_SHIELD, 0);
        data.setSuit(false);
        data.vectorGrace = drop ? 60 : 20;
        data.trigger(EXIT, player.m_284548_().m_46467_());
        // Restores gravity, refreshes the hitbox now the suit is off and clears fall distance so
        // the step or drop does not cause fall damage.
        player.m_20242_(false);
        player.m_6210_();
        player.f_19789_ = 0.0F;
        if (spot == null) {
            // Ejected: launch the pilot above the wreck and backwards, with slow falling
            spot = previous.m_82520_(0.0D, 3.3D, 0.0D);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 160, 0, false, true));
            // Negates the horizontal look direction scaled by 0.7 and adds 0.55 upward, e.g.
            // looking along +Z gives (0, 0.55, -0.7); marking the player hurt makes the server
            // send this velocity to the client.
            Vec3 toss = player.m_20154_().m_82542_(-0.7D, 0.0D, -0.7D);
            player.m_20256_(toss.m_82520_(0.0D, 0.55D, 0.0D));
            player.f_19864_ = true;
        }
        player.m_6021_(spot.f_82479_, spot.f_82480_, spot.f_82481_);
        player.m_284548_().m_5594_(null, wreck.m_20183_(), drop ? SoundEvents.f_11928_ : SoundEvents.f_12012_, SoundSource.PLAYERS, 1.0F, 0.7F);
        message(player, drop ? "ejected" : "exited");
        ModNetwork.sync(player, data);
        return true;
    }

    /**
     * Grace counts down whether suited or not; out of the suit only cooldowns advance, and the
     * data is flagged for sync every 10 ticks.
     */
    public static void tick(ServerPlayer player, HeroData data) {
        if (data.vectorGrace > 0) {
            data.vectorGrace--;
        }
        if (!data.suit()) {
            data.tickCooldowns();
            if (player.f_19797_ % 10 == 0) {
                data.dirty = true;
            }
            return;
        }

        // On the first tick with no hull, failure starts; each failing tick holds the pilot still.
        // beginFailure sets 24 and this same tick already decrements it, so ejection happens on
        // the 24th failing tick.
        if (data.vectorHull <= 0.0F) {
            if (data.vectorFailure <= 0) {
                beginFailure(player, data);
            }
            player.m_20256_(Vec3.f_82478_);
            player.m_20242_(false);
            player.f_19789_ = 0.0F;
            if (--data.vectorFailure <= 0) {
                exit(player, data, true);
            }
            data.dirty = true;
            return;
        }

        // A zero ENTER stamp means it was never set; it is stamped once with the game time and the
        // hitbox is refreshed.
        if (data.event(ENTER) == 0L) {
            data.trigger(ENTER, player.m_284548_().m_46467_());
            player.m_6210_();
        }

        // Flight drains 0.09 energy per tick, so a full 100 lasts about 1112 ticks, and at zero
        // flight stops and gravity returns. Otherwise energy refills by 0.07 per tick, about 1429
        // ticks from empty to full, only while not charging and not overheated.
        if (data.flying()) {
            data.vectorEnergy = Math.max(0.0F, data.vectorEnergy - 0.09F);
            if (data.vectorEnergy <= 0.0F) {
                data.setFlying(false);
                player.m_20242_(false);
                message(player, "empty_energy");
            }
        } else if (data.charging() < 0 && data.overheat() == 0) {
            data.vectorEnergy = Math.min(100.0F, data.vectorEnergy + 0.07F);
        }

        if (player.f_19797_ % 10 == 0) {
            data.dirty = true;
        }
        // Below 40 hull, a warning message and sound repeat every 80 ticks.
        if (data.vectorHull < 40.0F && player.f_19797_ % 80 == 0) {
            message(player, "critical");
            player.m_6330_(SoundEvents.f_12170_.m_203334_(), SoundSource.PLAYERS, 0.45F, 0.6F);
        }
    }

    /**
     * Does nothing while a countdown is already running, so repeated calls cannot restart it;
     * otherwise forces hull to zero, starts a 24-tick countdown with 30 ticks of grace, and stops
     * flight, charging and shield.
     */
    public static void beginFailure(ServerPlayer player, HeroData data) {
        if (data.vectorFailure > 0) {
            return;
        }
        data.vectorHull = 0.0F;
        data.vectorFailure = 24;
        data.vectorGrace = 30;
        data.setFlying(false);
        data.setCharging(-1);
        data.setVar(VectorHero.VAR_SHIELD, 0);
        data.dirty = true;
        message(player, "failure");
        player.m_6330_(SoundEvents.f_12170_.m_203334_(), SoundSource.PLAYERS, 0.8F, 0.55F);
    }

    /**
     * Spends energy for slots 0 to 3 at costs 12, 15, 10 and 18. It refuses with no side effect
     * when the hull is gone, the slot is out of range or cooling down, a charge is running or the
     * suit is overheated. E.g. slot 3 with 17 energy shows empty_energy and returns false.
     */
    public static boolean useEnergy(ServerPlayer player, HeroData data, int slot) {
        if (data.vectorHull <= 0.0F || slot < 0 || slot > 3 || data.cooldown(slot) > 0 || data.charging() >= 0 || data.overheat() > 0) {
            return false;
        }
        float[] costs = new float[] { 12.0F, 15.0F, 10.0F, 18.0F };
        if (data.vectorEnergy < costs[slot]) {
            message(player, "empty_energy");
            return false;
        }
        data.vectorEnergy -= costs[slot];
        data.dirty = true;
        return true;
    }

    /**
     * Slots 0 to 2 each set their own cooldown in ticks: 0 hits the target found within 3.2 blocks
     * for 4 damage and slows it, 1 makes nearby mobs drop the pilot as target, and 2 dashes
     * forward. Slot 0 with no target returns before the cooldown, cast stamp and sound, so it
     * costs nothing.
     */
    public static void pilotAbility(ServerPlayer player, HeroData data, int slot) {
        if (slot < 0 || slot > 2 || data.cooldown(slot) > 0 || player.m_5833_()) {
            return;
        }
        ServerLevel level = player.m_284548_();
        switch (slot) {
            case 0 -> {
                LivingEntity target = RocketBarrageAbility.findTarget(player, 3.2D);
                if (target == null) {
                    return;
                }
                target.m_6469_(player.m_269291_().m_269075_(player), 4.0F);
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 25, 1));
                level.m_8767_(ParticleTypes.f_175830_, target.m_20185_(), target.m_20186_() + 0.8D, target.m_20189_(), 16, 0.3D, 0.4D, 0.3D, 0.10D);
                player.m_21011_(InteractionHand.MAIN_HAND, true);
                data.setCooldown(0, 60);
            }
            case 1 -> {
                level.m_8767_(ParticleTypes.f_123777_, player.m_20185_(), player.m_20186_() + 0.7D, player.m_20189_(), 35, 1.4D, 0.5D, 1.4D, 0.02D);
                for (Mob mob : level.m_45976_(Mob.class, player.m_20191_().m_82400_(6.0D))) {
                    // Only mobs within 6 blocks whose current target is this pilot are cleared and
                    // slowed.
                    if (mob.m_5448_() == player) {
                        mob.m_6710_(null);
                        mob.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 50, 1));
                    }
                }
                player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 50, 0, false, true));
                data.setCooldown(1, 180);
            }
            case 2 -> {
                // Horizontal look scaled by 0.8 plus 0.35 upward; the fall distance reset and
                // short slow falling keep the dash from ending in fall damage.
                Vec3 dash = player.m_20154_().m_82542_(0.8D, 0.0D, 0.8D).m_82520_(0.0D, 0.35D, 0.0D);
                player.m_20256_(dash);
                player.f_19864_ = true;
                player.f_19789_ = 0.0F;
                player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 40, 0, false, false));
                level.m_8767_(ParticleTypes.f_123744_, player.m_20185_(), player.m_20186_() + 0.5D, player.m_20189_(), 10, 0.15D, 0.2D, 0.15D, 0.01D);
                data.setCooldown(2, 100);
            }
            default -> {
            }
        }
        data.triggerCast(level.m_46467_());
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11937_, SoundSource.PLAYERS, 0.5F, 1.8F);
    }
}
