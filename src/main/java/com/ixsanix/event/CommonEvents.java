/*
 * Routes Forge game events into the mod's hero system, with a nested mod-bus class that registers
 * the HeroData capability. Every player gets HeroData attached. It is copied across clone events,
 * flagged dirty on login, respawn and dimension change, and sent to players who start tracking a
 * hero. Combat handlers adjust falls, shield damage, melee hits and knockback. The attack handler
 * records a combo multiplier per target entity id in COMBO_MUL, and the hurt handler takes it out
 * when the same hit deals damage. The server tick end clears that map and the knockback set so
 * nothing carries into the next tick.
 */
package com.ixsanix.event;

import com.ixsanix.IxsaNix;
import com.ixsanix.command.HeroCommand;
import com.ixsanix.data.HeroData;
import com.ixsanix.data.HeroDataProvider;
import com.ixsanix.hero.Hero;
import com.ixsanix.hero.echo.EchoHero;
import com.ixsanix.network.ModNetwork;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ixsanix")
public final class CommonEvents {

    @Mod.EventBusSubscriber(modid = "ixsanix", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ModBus {
        @SubscribeEvent
        public static void caps(RegisterCapabilitiesEvent e) {
            e.register(HeroData.class);
        }
    }

    /**
     * Only players get HeroData; invalidating the provider along with the entity's capabilities
     * keeps stale references from outliving the player.
     */
    @SubscribeEvent
    public static void attach(AttachCapabilitiesEvent<Entity> e) {
        if (e.getObject() instanceof Player) {
            HeroDataProvider provider = new HeroDataProvider();
            e.addCapability(IxsaNix.id("hero"), provider);
            e.addListener(provider::invalidate);
        }
    }

    /**
     * The dead or departing player's capabilities are already invalidated, so they are revived
     * just long enough to read the old data and then invalidated again.
     */
    @SubscribeEvent
    public static void clone(PlayerEvent.Clone e) {
        e.getOriginal().reviveCaps();
        HeroData old = HeroData.get(e.getOriginal());
        HeroData now = HeroData.get(e.getEntity());
        if (old != null && now != null) {
            now.copyFrom(old); // hero data carries over to the new player
        }
        e.getOriginal().invalidateCaps();
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent e) {
        EchoHero.logout(e.getEntity().m_20148_());
    }

    /**
     * markDirty runs before the book and award so the join also resets flight and forces a sync.
     */
    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent e) {
        markDirty(e.getEntity());
        if (e.getEntity() instanceof net.minecraft.server.level.ServerPlayer sp) {
            // The chronicles book, given once ever: into the inventory, or dropped if it's full.
            CompoundTag tag = sp.getPersistentData();
            // A flag in the player's persistent data makes the book a one-time gift; when the
            // inventory add fails the stack is dropped at the player instead.
            if (!tag.m_128471_("ixsanix_chronicles")) {
                tag.m_128379_("ixsanix_chronicles", true);
                net.minecraft.world.item.ItemStack book =
                        new net.minecraft.world.item.ItemStack(com.ixsanix.registry.ModItems.PULSAR_CHRONICLES.get());
                if (!sp.m_150109_().m_36054_(book)) {
                    sp.m_36176_(book, false);
                }
            }
            com.ixsanix.world.VectorSaga.award(sp, "root"); // after the book, always
        }
    }

    // LOW priority: applied after the other hurt handlers.
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void shield(net.minecraftforge.event.entity.living.LivingHurtEvent e) {
        // Shielded entities take 30% of the incoming amount, so 10 damage becomes 3, with sparks
        // and a sound at the entity.
        if (!com.ixsanix.hero.vector.VectorHero.shielded(e.getEntity())) {
            return;
        }
        e.setAmount(e.getAmount() * 0.3f);
        ServerLevel l = (ServerLevel) e.getEntity().m_9236_();
        l.m_8767_(ParticleTypes.f_175830_, e.getEntity().m_20185_(),
                e.getEntity().m_20227_(1), e.getEntity().m_20189_(), 12, 0.6, 0.6, 0.6, 0.2);
        l.m_5594_(null, e.getEntity().m_20183_(), net.minecraft.sounds.SoundEvents.f_12346_,
                net.minecraft.sounds.SoundSource.PLAYERS, 0.8f, 1.5f);
    }

    @SubscribeEvent
    public static void respawn(PlayerEvent.PlayerRespawnEvent e) {
        markDirty(e.getEntity());
    }

    @SubscribeEvent
    public static void dim(PlayerEvent.PlayerChangedDimensionEvent e) {
        markDirty(e.getEntity());
    }

    /**
     * Clears flight and sets the dirty flag so the next player tick handles the change, then
     * refreshes dimensions because a hero can change the player's size.
     */
    private static void markDirty(Player p) {
        HeroData d = HeroData.get(p);
        if (d != null) {
            d.setFlying(false);
            d.dirty = true;
            p.m_6210_(); // re-check size
        }
    }

    /**
     * A player who begins seeing another player gets that player's hero data at once, but only
     * when a hero is set.
     */
    @SubscribeEvent
    public static void track(PlayerEvent.StartTracking e) {
        if (e.getTarget() instanceof Player target && e.getEntity() instanceof ServerPlayer viewer) {
            HeroData d = HeroData.get(target);
            if (d != null && d.hasHero()) {
                ModNetwork.syncTo(viewer, target, d);
            }
        }
    }

    /**
     * Only the END phase on the server is used. Players with no hero still tick while their dirty
     * flag is set.
     */
    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || !(e.player instanceof ServerPlayer sp)) {
            return;
        }
        HeroData d = HeroData.get(sp);
        if (d != null && (d.hasHero() || d.dirty)) {
            HeroActions.tick(sp, d);
        }
    }

    // ---------- abilities ----------
    @SubscribeEvent
    public static void fall(net.minecraftforge.event.entity.living.LivingFallEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p)) {
            return;
        }
        HeroData d = HeroData.get(p);
        Hero h = HeroData.active(p);
        if (h == null) {
            return;
        }
        if (!h.heroicLanding()) {
            // Heroes without a heroic landing land softly.
            h.onSoftLanding(p, d, e.getDistance());
            e.setDistance(0);
            e.setCanceled(true);
            return;
        }
        // Falls over 6 blocks, outside a slam, make a shockwave with power clamped to 0.3–1.4. A
        // 10-block fall gives 0.4, a radius argument of 3.4 and 2.0 for the next argument; 50
        // blocks caps at 1.4, giving 6.9 and 7.0.
        if (e.getDistance() > 6 && !d.slamming()) {
            Vec3 pos = p.m_20182_();
            float power = Mth.m_14036_(e.getDistance() / 25f, 0.3f, 1.4f);
            HeroActions.shockwave(p, pos, 2 + 3.5f * power, 5f * power, power);
            d.triggerLand(p.m_284548_().m_46467_(), power);
        }
        e.setDistance(0); // heroes take no fall damage
        e.setCanceled(true);
    }

    /**
     * Keyed by target entity id. Written by attack and removed by hurt in the same swing, and
     * cleared at every server tick end in case no damage followed.
     */
    private static final java.util.Map<Integer, Float> COMBO_MUL = new java.util.HashMap<>();

    @SubscribeEvent
    public static void attack(AttackEntityEvent e) {
        // Server side only.
        if (!(e.getEntity() instanceof ServerPlayer p) || !(e.getTarget() instanceof LivingEntity target)) {
            return;
        }
        if (!p.m_21205_().m_41619_()) {
            return; // bare hands only
        }
        // The multiplier from comboHit is stored, and invulnerability time is zeroed, only for
        // living, attackable targets while the player has an active hero.
        if (target.m_6097_() && target.m_6084_()) {
            HeroData d = HeroData.get(p);
            if (d != null && HeroData.active(p) != null) {
                COMBO_MUL.put(target.m_19879_(), HeroActions.comboHit(p, d, target));
                target.f_19802_ = 0; // reset invulnerability so combo hits land
            }
        }
    }

    @SubscribeEvent
    public static void hurt(LivingHurtEvent e) {
        // The player must be both the cause and the direct source, so arrows or other projectiles
        // they shot are skipped.
        if (!(e.getSource().m_7639_() instanceof ServerPlayer p)
                || e.getSource().m_7640_() != p) {
            return;
        }
        // Direct player melee attacks only.
        if (!e.getSource().m_276093_(DamageTypes.f_268464_)) {
            return;
        }
        HeroData d = HeroData.get(p);
        Hero h = HeroData.active(p);
        if (h == null || d == null) {
            return;
        }
        LivingEntity target = e.getEntity();
        Float pending = COMBO_MUL.remove(target.m_19879_());
        // The stored multiplier always leaves the map, but is only applied if the hand is still
        // empty. The hero's melee bonus is added before multiplying: 1 damage with a bonus of 4
        // and a multiplier of 1.5 gives 7.5.
        float mul = p.m_21205_().m_41619_() && pending != null ? pending : 1f;
        e.setAmount((e.getAmount() + h.meleeBonus()) * mul);
        // Hits with something in hand knock the target back.
        if (!p.m_21205_().m_41619_()) {
            // Yaw degrees times pi/180 give radians. The sine and negated cosine aim the 1.3
            // knockback along the player's facing, and the flag set next sends the new velocity to
            // clients.
            float yaw = p.m_146908_() * 0.017453292f;
            target.m_147240_(1.3, Mth.m_14031_(yaw), -Mth.m_14089_(yaw));
            target.f_19864_ = true;
            p.m_284548_().m_5594_(null, target.m_20183_(), com.ixsanix.registry.ModSounds.PUNCH_CROSS.get(), net.minecraft.sounds.SoundSource.PLAYERS, 0.9f, 0.8f);
        }
        p.m_284548_().m_8767_(net.minecraft.core.particles.ParticleTypes.f_123797_, target.m_20185_(), target.m_20227_(0.6), target.m_20189_(), 6, 0.2, 0.2, 0.2, 0.3);
    }

    @SubscribeEvent
    public static void knockback(net.minecraftforge.event.entity.living.LivingKnockBackEvent e) {
        // Entity ids placed in this set this tick skip vanilla knockback; the set is emptied at
        // the end of each server tick.
        if (HeroActions.NO_VANILLA_KNOCKBACK.contains(e.getEntity().m_19879_())) {
            e.setCanceled(true);
        }
    }

    /**
     * Scheduled hero actions run first. Then both per-tick collections are cleared so ids from
     * this tick cannot affect the next.
     */
    @SubscribeEvent
    public static void serverTickEnd(TickEvent.ServerTickEvent e) {
        if (e.phase == TickEvent.Phase.END) {
            HeroActions.runScheduled(e.getServer());
            // The saga ticks once every 20 overworld game ticks.
            if (e.getServer().m_129783_().m_46467_() % 20 == 0) {
                com.ixsanix.world.VectorSaga.get(e.getServer()).tick(e.getServer());
            }
            HeroActions.NO_VANILLA_KNOCKBACK.clear();
            COMBO_MUL.clear(); // safety net if a hit never dealt
        }
    }

    @SubscribeEvent
    public static void attacked(net.minecraftforge.event.entity.living.LivingAttackEvent e) {
        // Time-looped entities can't deal damage.
        if (e.getSource().m_7639_() != null && com.ixsanix.entity.TimeLoopEntity.isLooped(e.getSource().m_7639_())) {
            e.setCanceled(true);
            return;
        }
        if (!(e.getEntity() instanceof ServerPlayer p)) {
            return;
        }
        Hero h = HeroData.active(p);
        if (h != null && h.ignoresDamage(p, HeroData.get(p), e.getSource())) {
            e.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void projectile(net.minecraftforge.event.entity.ProjectileImpactEvent e) {
        // A phased Echo player lets projectiles pass instead of being struck.
        if (e.getRayTraceResult() instanceof net.minecraft.world.phys.EntityHitResult hit
                && hit.m_82443_() instanceof Player p && EchoHero.phased(p)) {
            e.setImpactResult(net.minecraftforge.event.entity.ProjectileImpactEvent.ImpactResult.SKIP_ENTITY);
        }
    }

    @SubscribeEvent
    public static void target(net.minecraftforge.event.entity.living.LivingChangeTargetEvent e) {
        // Mobs can't take a phased Echo player as their target, so their target goals can't put it back.
        if (e.getNewTarget() instanceof Player p && EchoHero.phased(p)) e.setCanceled(true);
    }

    /**
     * Registers the hero command tree with the dispatcher each time commands are rebuilt.
     */
    @SubscribeEvent
    public static void commands(RegisterCommandsEvent e) {
        HeroCommand.register(e.getDispatcher());
    }

    private CommonEvents() {}
}
