/*
 * Keeps a short rolling history for each server level near players whose hero is an EchoHero, and
 * lets one of them undo that history. Each tick, levelTick samples nearby living entities. The
 * event handlers add pre-change block snapshots, deaths and discards, and fresh spawns, each
 * stamped with the level time, and levelTick trims everything older than CAPACITY ticks. start
 * freezes recording around the caller. Each step then moves a cursor back, undoes every later
 * block change, spawn and death, newest first, and snaps tracked entities to their frame at the
 * cursor. stop, or a gap of more than five ticks without a step, ends the rewind.
 */
package com.ixsanix.hero.echo;

import com.ixsanix.IxsaNix;
import com.ixsanix.data.HeroData;
import com.ixsanix.lunar.LunarQuestsPermanent;
import com.ixsanix.network.ModNetwork;
import com.ixsanix.network.S2CCloseDeathScreen;
import com.ixsanix.registry.ModSounds;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Registered on the Forge event bus, so the static handlers below get events without manual
 * registration.
 */
@Mod.EventBusSubscriber(modid = "ixsanix")
public final class WorldRewind {

    /**
     * History window in ticks: levelTick drops every entry older than now minus 130, so a rewind
     * can reach back at most this far.
     */
    public static final int CAPACITY = 130;
    /**
     * near compares squared distances against 48 * 48 = 2304, while the tracking scan inflates a
     * box by 48 on each side, so the box corners reach past the sphere.
     */
    public static final double RADIUS = 48.0;

    /**
     * One sample of a tracked living entity; apply restores health only when the sample held more
     * than zero.
     */
    private record EFrame(long t, double x, double y, double z, float yRot, float xRot,
                          float yHead, float health, boolean fire) {}

    /** snapshot of one changed block: its old state, block entity data and any refund */
    private record BlockChange(long t, BlockPos pos, BlockState old, CompoundTag oldBe,
                               ItemStack refund, UUID refundTo) {}

    /**
     * Players keep the inventory list and experience fields with type and nbt null; other entities
     * keep their type and saved nbt with inv null and zero experience. pos and the rotations are
     * the fallback when no track frame exists.
     */
    private record Death(long t, UUID id, EntityType<?> type, CompoundTag nbt, boolean player,
                         ListTag inv, int xpLevel, float xpProgress, int xpTotal,
                         Vec3 pos, float yRot, float xRot) {}

    /**
     * An entity that joined at t; a rewind past t removes it again.
     */
    private record Spawn(long t, UUID id) {}

    /**
     * Per-level history. The four deques are appended in time order, so the oldest entry is first
     * (trimmed from the front) and the newest is last (undone from the back). echoes and echoIds
     * come from the last recording tick; cursor, lastStep, origin and rewinder only matter while
     * rewinding is true.
     */
    private static final class Hist {
        final Map<UUID, ArrayDeque<EFrame>> tracks = new HashMap<>();
        final ArrayDeque<BlockChange> blocks = new ArrayDeque<>();
        final ArrayDeque<Death> deaths = new ArrayDeque<>();
        final ArrayDeque<Spawn> spawns = new ArrayDeque<>();
        final List<Vec3> echoes = new ArrayList<>();
        final Set<UUID> echoIds = new HashSet<>();
        boolean rewinding;
        long cursor;
        long lastStep;
        Vec3 origin = Vec3.f_82478_;
        UUID rewinder;
    }

    /**
     * An entry exists only while its level has a living echo player or a running rewind; levelTick
     * creates and removes entries.
     */
    private static final Map<ResourceKey<Level>, Hist> LEVELS = new HashMap<>();

    /**
     * Null for non-server levels and for levels without history, which turns every recorder below
     * into a no-op there.
     */
    private static Hist hist(Level level) {
        return level instanceof ServerLevel ? LEVELS.get(level.m_46472_()) : null;
    }

    /**
     * During a rewind the test is one sphere around the rewind origin; otherwise it is any sphere
     * around the echo positions captured on the last recording tick, so these positions lag by up
     * to a tick.
     */
    private static boolean near(Hist h, Vec3 pos) {
        if (h == null) return false;
        if (h.rewinding) return pos.m_82557_(h.origin) < RADIUS * RADIUS;
        for (Vec3 e : h.echoes) {
            if (e.m_82557_(pos) < RADIUS * RADIUS) return true;
        }
        return false;
    }

    /**
     * True only when hero data exists and holds an EchoHero.
     */
    private static boolean isEcho(Player p) {
        HeroData hd = HeroData.get(p);
        return hd != null && hd.hero() instanceof EchoHero;
    }

    @SubscribeEvent
    public static void levelTick(TickEvent.LevelTickEvent event) {
        // Only the END phase on server levels does any work.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
        Hist h = LEVELS.get(level.m_46472_());
        List<ServerPlayer> echoes = new ArrayList<>();
        for (ServerPlayer p : level.m_6907_()) {
            if (p.m_6084_() && isEcho(p)) echoes.add(p);
        }
        // With no living echo and no rewind the level's whole history is discarded; a running
        // rewind keeps it even after the echo is gone.
        if (echoes.isEmpty() && (h == null || !h.rewinding)) {
            LEVELS.remove(level.m_46472_());
            return;
        }
        if (h == null) LEVELS.put(level.m_46472_(), h = new Hist());

        long now = level.m_46467_();
        // While rewinding, nothing is recorded or trimmed; the only work is the timeout. With the
        // last step at 1000, the rewind ends on tick 1006, the first tick where the gap exceeds 5.
        if (h.rewinding) {
            // no step for a while: end the rewind
            if (now - h.lastStep > 5) stop(level);
            return;
        }

        // record entity tracks only near echo players
        h.echoes.clear();
        h.echoIds.clear();
        // Rebuilds echo positions and ids from this tick's living echo players; near and the
        // recorders use them until the next recording tick.
        for (ServerPlayer p : echoes) {
            h.echoes.add(p.m_20182_());
            h.echoIds.add(p.m_20148_());
        }
        // seen stops an entity that sits inside two echo boxes from getting two frames in one
        // tick.
        Set<UUID> seen = new HashSet<>();
        for (ServerPlayer p : echoes) {
            for (LivingEntity e : level.m_45976_(LivingEntity.class,
                    new AABB(p.m_20182_(), p.m_20182_()).m_82400_(RADIUS))) {
                // Entities flagged pulsar_story_entity and echo players themselves never get
                // tracks.
                if (e.getPersistentData().m_128471_("pulsar_story_entity")
                        || h.echoIds.contains(e.m_20148_())) continue;
                // A dead entity gets no new frame, so its track ends at its last living sample.
                if (!seen.add(e.m_20148_()) || e.m_21224_()) continue;
                // The track is created on first sight and gains one frame per tick while the
                // entity stays in range, always in time order.
                h.tracks.computeIfAbsent(e.m_20148_(), k -> new ArrayDeque<>())
                        .addLast(new EFrame(now, e.m_20185_(), e.m_20186_(), e.m_20189_(),
                                e.m_146908_(), e.m_146909_(), e.m_6080_(), e.m_21223_(), e.m_6060_()));
            }
        }
        // With now at 1000, cut is 870: a frame at 870 survives and one at 869 is dropped. Tracks
        // emptied this way leave the map entirely.
        long cut = now - CAPACITY;
        h.tracks.values().removeIf(q -> {
            while (!q.isEmpty() && q.peekFirst().t < cut) q.removeFirst();
            return q.isEmpty();
        });
        while (!h.blocks.isEmpty() && h.blocks.peekFirst().t < cut) h.blocks.removeFirst();
        while (!h.deaths.isEmpty() && h.deaths.peekFirst().t < cut) h.deaths.removeFirst();
        while (!h.spawns.isEmpty() && h.spawns.peekFirst().t < cut) h.spawns.removeFirst();
    }

    /** call right before a block changes — pre-change snapshot */
    public static void recordBlock(Level level, BlockPos pos) {
        // Reads the current state at pos, so it must be called before the change happens; no
        // refund is attached.
        recordBlock(level, pos, level.m_8055_(pos), null, null);
    }

    /**
     * Shared recorder that skips permanent blocks, missing history, running rewinds and block
     * centres outside near. It stores pos.m_7949_() rather than the passed position itself.
     */
    private static void recordBlock(Level level, BlockPos pos, BlockState old, ItemStack refund,
                                    UUID refundTo) {
        // permanent structures: never capture or restore
        if (old.m_60734_() instanceof Block && LunarQuestsPermanent.isPermanentBlock(old)) {
            return;
        }
        Hist h = hist(level);
        if (h == null || h.rewinding || !near(h, pos.m_252807_())) return;
        // Block entity data is read from the world now, so it matches the old block only if the
        // change has not yet been applied.
        BlockEntity be = level.m_7702_(pos);
        CompoundTag beTag = be == null ? null : be.m_187480_();
        h.blocks.addLast(new BlockChange(level.m_46467_(), pos.m_7949_(), old, beTag,
                refund, refundTo));
    }

    /**
     * Lowest priority, so other handlers run first; the event's own state is recorded instead of
     * re-reading the world.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (event.getLevel() instanceof Level level) {
            recordBlock(level, event.getPos(), event.getState(), null, null);
        }
    }

    /** a placed block undoes by disappearing — return the block item to the builder */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof Level level)) return;
        ItemStack refund = null;
        UUID refundTo = null;
        // A refund is set only for a ServerPlayer whose ability flag f_35937_ is false. It is one
        // item of the placed block, and it is dropped again if the stack reports empty.
        if (event.getEntity() instanceof ServerPlayer sp
                && !sp.m_150110_().f_35937_) {
            refund = new ItemStack(event.getPlacedBlock().m_60734_().m_5456_());
            refundTo = sp.m_20148_();
            if (refund.m_41619_()) refund = null;
        }
        // In multi-placement the refund rides only on the first replaced snapshot, so undoing all
        // positions returns a single item.
        if (event instanceof BlockEvent.EntityMultiPlaceEvent multi) {
            boolean first = true;
            for (BlockSnapshot s : multi.getReplacedBlockSnapshots()) {
                recordBlock(level, s.getPos(), s.getReplacedBlock(), first ? refund : null,
                        refundTo);
                first = false;
            }
        } else {
            // The snapshot's replaced state is recorded, not the world's current state.
            recordBlock(level, event.getPos(), event.getBlockSnapshot().getReplacedBlock(),
                    refund, refundTo);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onExplode(ExplosionEvent.Detonate event) {
        Level level = event.getLevel();
        // Each affected position is read before the detonation is applied; positions where
        // m_60795_ is true are skipped.
        for (BlockPos pos : event.getAffectedBlocks()) {
            BlockState s = level.m_8055_(pos);
            if (!s.m_60795_()) recordBlock(level, pos, s, null, null);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity e = event.getEntity();
        // Story-flagged entities and echo players are never recorded, nor is anything during a
        // rewind or outside near.
        if (e.getPersistentData().m_128471_("pulsar_story_entity")) return;
        Hist h = hist(e.m_9236_());
        if (h == null || h.rewinding || h.echoIds.contains(e.m_20148_())) return;
        if (!near(h, e.m_20182_())) return;
        long t = e.m_9236_().m_46467_();
        // A ServerPlayer is recorded by inventory and experience, because revive finds the same
        // player again by UUID. Other non-player entities are saved whole so that a fresh copy can
        // be spawned. Other Player instances are not recorded.
        if (e instanceof ServerPlayer sp) {
            h.deaths.addLast(new Death(t, sp.m_20148_(), null, null, true,
                    sp.m_150109_().m_36026_(new ListTag()),
                    sp.f_36078_, sp.f_36080_, sp.f_36079_, sp.m_20182_(), sp.m_146908_(), sp.m_146909_()));
        } else if (!(e instanceof Player)) {
            CompoundTag nbt = new CompoundTag();
            e.m_20240_(nbt);
            h.deaths.addLast(new Death(t, e.m_20148_(), e.m_6095_(), nbt, false, null, 0, 0, 0,
                    e.m_20182_(), e.m_146908_(), e.m_146909_()));
        }
    }

    /** a tracked entity discarded without dying counts as a death too */
    @SubscribeEvent
    public static void onLeave(EntityLeaveLevelEvent event) {
        // Only non-player living entities removed with reason DISCARDED count here, and only those
        // that already have a track.
        if (event.getEntity().getPersistentData().m_128471_("pulsar_story_entity")) return;
        if (!(event.getEntity() instanceof LivingEntity e) || e instanceof Player) return;
        if (e.m_146911_() != Entity.RemovalReason.DISCARDED) return;
        Hist h = hist(event.getLevel());
        if (h == null || h.rewinding || !h.tracks.containsKey(e.m_20148_())) return;
        if (!near(h, e.m_20182_())) return;
        // Saved like a death, but the copy gets ignited set to false so that revive spawns it with
        // this tag.
        CompoundTag nbt = new CompoundTag();
        e.m_20240_(nbt);
        nbt.m_128379_("ignited", false);
        if (e.m_21223_() <= 0) nbt.m_128350_("Health", e.m_21233_()); // left at zero health: revive at full
        h.deaths.addLast(new Death(event.getLevel().m_46467_(), e.m_20148_(), e.m_6095_(), nbt,
                false, null, 0, 0, 0, e.m_20182_(), e.m_146908_(), e.m_146909_()));
    }

    /** spawns undo by vanishing (entities loaded from disk excluded) */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getEntity().getPersistentData().m_128471_("pulsar_story_entity")) return;
        // Entities loaded from disk and players are skipped, so only fresh appearances near an
        // echo get undone.
        if (event.loadedFromDisk() || event.getEntity() instanceof Player) return;
        Hist h = hist(event.getLevel());
        if (h == null || h.rewinding) return;
        if (!near(h, event.getEntity().m_20182_())) return;
        h.spawns.addLast(new Spawn(event.getLevel().m_46467_(), event.getEntity().m_20148_()));
    }

    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        // During a rewind, any attack on an entity within RADIUS of the origin is cancelled.
        Hist h = hist(event.getEntity().m_9236_());
        if (h != null && h.rewinding && near(h, event.getEntity().m_20182_())) event.setCanceled(true);
    }

    // ---- the rewind ----

    public static void start(ServerPlayer echo) {
        Hist h = hist(echo.m_284548_());
        // Diagnostic logging runs only when the JVM system property ixsanix.showcase is true.
        if (Boolean.getBoolean("ixsanix.showcase")) {
            IxsaNix.LOGGER.info("[rewind] start: hist {} tracks {} blocks {} deaths {} spawns {}",
                    h != null, h == null ? 0 : h.tracks.size(), h == null ? 0 : h.blocks.size(),
                    h == null ? 0 : h.deaths.size(), h == null ? 0 : h.spawns.size());
        }
        // Without history for this level, start does nothing and later steps are ignored.
        if (h == null) return;
        h.rewinding = true;
        // cursor begins at the present and only moves back; lastStep is set now so the five-tick
        // timeout counts from the start.
        h.cursor = echo.m_284548_().m_46467_();
        h.lastStep = h.cursor;
        // origin fixes the rewind area for near and onAttack; rewinder limits stepping to this
        // player.
        h.origin = echo.m_20182_();
        h.rewinder = echo.m_20148_();
    }

    public static void step(ServerPlayer echo, int frames) {
        ServerLevel level = echo.m_284548_();
        Hist h = hist(level);
        // Steps from anyone other than the player who started the rewind are ignored.
        if (h == null || !h.rewinding || !echo.m_20148_().equals(h.rewinder)) return;
        // frames is subtracted directly: with cursor 1000 and frames 3, every entry with t above
        // 997 is undone on this step.
        h.cursor -= frames;
        h.lastStep = level.m_46467_();
        long c = h.cursor;

        // blocks first, so entities land in the restored world
        int fx = 0;
        // Changes are popped newest first, so when a position changed several times its oldest
        // recorded state is written last and stays.
        while (!h.blocks.isEmpty() && h.blocks.peekLast().t > c) {
            BlockChange b = h.blocks.pollLast();
            level.m_7731_(b.pos, b.old, 3);
            // Saved data is loaded into whatever block entity is now at the position; it is marked
            // changed and m_7260_ is called for the position.
            if (b.oldBe != null) {
                BlockEntity be = level.m_7702_(b.pos);
                if (be != null) {
                    be.m_142466_(b.oldBe);
                    be.m_6596_();
                    level.m_7260_(b.pos, b.old, b.old, 3);
                }
            }
            // give the placed block back to the builder
            if (b.refund != null) {
                // The builder is looked up online by UUID and nothing happens if the builder is
                // absent. A fresh copy is offered to the inventory, and if that call returns false
                // another copy goes to m_36176_, so the stored stack is never handed out.
                ServerPlayer builder = level.m_7654_().m_6846_().m_11259_(b.refundTo);
                if (builder != null && !builder.m_150109_().m_36054_(b.refund.m_41777_())) {
                    builder.m_36176_(b.refund.m_41777_(), false);
                }
            }
            // Particles show only for the first 24 blocks of a step, which caps effects when many
            // blocks are undone at once, as after an explosion.
            if (fx++ < 24) {
                level.m_8767_(EchoHero.CYAN, b.pos.m_123341_() + 0.5, b.pos.m_123342_() + 0.5,
                        b.pos.m_123343_() + 0.5, 4, 0.3, 0.3, 0.3, 0);
            }
        }

        // spawned creatures unhappen
        while (!h.spawns.isEmpty() && h.spawns.peekLast().t > c) {
            // The entity is removed by UUID if it is still present and is not a player; entries
            // whose entity is gone are simply discarded.
            Entity e = level.m_8791_(h.spawns.pollLast().id);
            if (e != null && !(e instanceof Player) && !e.m_213877_()) {
                level.m_8767_(ParticleTypes.f_123789_,
                        e.m_20185_(), e.m_20227_(0.5), e.m_20189_(), 6, 0.2, 0.2, 0.2, 0.02);
                e.m_146870_();
            }
        }

        // deaths undo: recorded entities come back alive
        while (!h.deaths.isEmpty() && h.deaths.peekLast().t > c) {
            // Deaths are undone after blocks and spawns, newest first, and each entry is consumed.
            revive(level, h, h.deaths.pollLast());
        }

        // entities walk back along their recorded path
        for (Map.Entry<UUID, ArrayDeque<EFrame>> track : h.tracks.entrySet()) {
            ArrayDeque<EFrame> q = track.getValue();
            while (q.size() > 1 && q.peekLast().t > c) q.pollLast();
            EFrame f = q.peekLast();
            // A track whose remaining frame is still newer than the cursor is left untouched this
            // step.
            if (f == null || f.t > c) continue;
            Entity entity = level.m_8791_(track.getKey());
            // Unloaded or dead entities are skipped, and their frames stay for later steps.
            if (!(entity instanceof LivingEntity le) || le.m_21224_()) continue;
            apply(le, f);
            // Particles appear on about one tick in three per entity, offset by entity id so they
            // are spread out.
            if ((level.m_46467_() + le.m_19879_()) % 3 == 0) {
                level.m_8767_(EchoHero.CYAN, le.m_20185_(), le.m_20227_(0.5), le.m_20189_(),
                        1, 0.25, 0.4, 0.25, 0);
            }
        }
    }

    /**
     * Players are moved through f_8906_ and other entities directly, with head and body rotation.
     * Motion is then zeroed, health is restored if the frame held a positive value (capped by
     * m_21233_), m_20095_ runs when the frame was not burning, and mob navigation is stopped.
     */
    private static void apply(LivingEntity le, EFrame f) {
        if (le instanceof ServerPlayer sp) {
            sp.f_8906_.m_9774_(f.x, f.y, f.z, f.yRot, f.xRot);
        } else {
            le.m_7678_(f.x, f.y, f.z, f.yRot, f.xRot);
            le.m_5616_(f.yHead);
            le.m_5618_(f.yRot);
        }
        le.m_20256_(Vec3.f_82478_);
        le.m_183634_();
        if (f.health > 0) le.m_21153_(Math.min(le.m_21233_(), f.health));
        if (!f.fire) le.m_20095_();
        if (le instanceof Mob mob) mob.m_21573_().m_26573_();
    }

    /**
     * Returns the last frame at or before t. Frames 990, 995 and 1000 with t at 997 give 995. If
     * every frame is later it returns the earliest, and it returns null for an untracked id.
     */
    private static EFrame frameAt(Hist h, UUID id, long t) {
        ArrayDeque<EFrame> q = h.tracks.get(id);
        if (q == null) return null;
        EFrame best = null;
        for (EFrame f : q) {
            if (f.t <= t) best = f;
        }
        return best != null ? best : q.peekFirst();
    }

    private static void revive(ServerLevel level, Hist h, Death d) {
        EFrame f = frameAt(h, d.id, h.cursor);
        // Position and rotation come from the track at the cursor when one exists, else from the
        // death record.
        Vec3 at = f != null ? new Vec3(f.x, f.y, f.z) : d.pos;
        float yRot = f != null ? f.yRot : d.yRot;
        float xRot = f != null ? f.xRot : d.xRot;
        if (d.player) {
            ServerPlayer sp = level.m_7654_().m_6846_().m_11259_(d.id);
            if (sp == null) return;
            // A dead or removed player goes through m_11236_ with false, and the returned player
            // object is used from here on.
            if (sp.m_21224_() || sp.m_213877_()) {
                sp = level.m_7654_().m_6846_().m_11236_(sp, false);
            }
            // Restores the recorded inventory list and experience fields, moves the player to the
            // chosen spot, and sets health to the frame value (capped) or else half of m_21233_.
            sp.m_150109_().m_36035_(d.inv);
            sp.f_36078_ = d.xpLevel;
            sp.f_36080_ = d.xpProgress;
            sp.f_36079_ = d.xpTotal;
            sp.m_6749_(0);
            sp.m_8999_(level, at.f_82479_, at.f_82480_, at.f_82481_, yRot, xRot);
            sp.m_21153_(f != null && f.health > 0 ? Math.min(sp.m_21233_(), f.health)
                    : sp.m_21233_() * 0.5f);
            sp.m_20095_();
            sp.f_36095_.m_38946_();
            ServerPlayer target = sp;
            // Sends S2CCloseDeathScreen to this player only; target is an effectively final copy
            // for the lambda.
            ModNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> target),
                    new S2CCloseDeathScreen());
        } else {
            // Any entity still holding the recorded UUID is removed first, before a copy is made.
            Entity old = level.m_8791_(d.id);
            if (old != null) old.m_146870_();
            Entity spawned = d.type.m_20615_(level);
            if (!(spawned instanceof LivingEntity le)) return;
            CompoundTag tag = d.nbt.m_6426_(); // copy, the recorded tag stays untouched
            // The copy's death and hurt timers are zeroed before loading.
            tag.m_128376_("DeathTime", (short) 0);
            tag.m_128376_("HurtTime", (short) 0);
            le.m_20258_(tag);
            le.m_21153_(f != null && f.health > 0 ? Math.min(le.m_21233_(), f.health)
                    : le.m_21233_() * 0.5f);
            le.f_20919_ = 0;
            le.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, yRot, xRot);
            le.m_20256_(Vec3.f_82478_);
            // If adding fails, it is retried once with a random UUID, and a second failure
            // abandons the revive before any effects. After a success the track is rekeyed so
            // later steps keep moving the copy.
            if (!level.m_7967_(le)) {
                le.m_20084_(UUID.randomUUID());
                if (!level.m_7967_(le)) return;
                ArrayDeque<EFrame> moved = h.tracks.remove(d.id);
                if (moved != null) h.tracks.put(le.m_20148_(), moved); // follow it again
            }
        }
        // the undoing, witnessed
        level.m_8767_(EchoHero.CYAN, at.f_82479_, at.f_82480_ + 1, at.f_82481_,
                30, 0.35, 0.7, 0.35, 0);
        level.m_8767_(ParticleTypes.f_123810_,
                at.f_82479_, at.f_82480_ + 1, at.f_82481_, 12, 0.2, 0.5, 0.2, 0.05);
        // Effects and the chime play at the revive point for players and entities alike, unless an
        // early return above skipped them.
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_,
                ModSounds.ECHO_CHIME.get(), SoundSource.PLAYERS, 0.8f, 0.8f);
    }

    public static void stop(ServerLevel level) {
        Hist h = hist(level);
        // Entries undone so far were already popped and cannot be undone twice; the rest stay, and
        // recording resumes on the next tick.
        if (h == null || !h.rewinding) return;
        if (Boolean.getBoolean("ixsanix.showcase")) {
            IxsaNix.LOGGER.info("[rewind] stopped at {} ticks back: {} tracks, blocks left {}, deaths left {}, spawns left {}",
                    level.m_46467_() - h.cursor, h.tracks.size(), h.blocks.size(),
                    h.deaths.size(), h.spawns.size());
        }
        h.rewinding = false;
        h.rewinder = null;
    }

    /**
     * All state is static, so this class is never instantiated.
     */
    private WorldRewind() {}
}
