/*
 * Forge event handlers for the lunar content, all static. Moon chunk loads queue Pending records
 * in the shared POPULATION queue. The end of each server tick drains some of them into populate
 * and runs LunarQuests.tick. When LunarQuests.now is a multiple of 20, the tick also checks the
 * event schedule that leads to event. Other handlers shield settlements and party members, route
 * villager clicks through the earth reputation, and keep stale mission or event entities from
 * rejoining on load.
 */
package com.ixsanix.lunar;

import com.ixsanix.IxsaNix;
import com.ixsanix.registry.ModBlocks;
import com.ixsanix.registry.ModItems;
import com.ixsanix.world.ModDimensions;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "ixsanix")
public final class LunarEvents {

    /**
     * tries counts failed chunk lookups. A request is requeued with tries + 1 while tries is below
     * 10 and dropped once a lookup fails at 10, so each chunk gets at most 11 attempts.
     */
    private record Pending(ServerLevel level, ChunkPos chunk, int tries) {
    }

    // Loaded moon chunks waiting to be populated; drained a few per server tick.
    private static final Queue<Pending> POPULATION = new ConcurrentLinkedQueue<>();

    @SubscribeEvent
    public static void player(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END
                && event.player instanceof ServerPlayer player
                && player.f_19797_ % 100 == 0) {
            LunarQuests.send(player, false);
        }
    }

    @SubscribeEvent
    public static void commands(RegisterCommandsEvent event) {
        LunarCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return;
        }

        // The budget is fixed from the queue size before draining, so at most 16 requests run per
        // tick and any request requeued here waits for a later tick. Example: 40 queued gives 16
        // handled and 24 left.
        int budget = Math.min(16, POPULATION.size());
        for (int i = 0; i < budget; i++) {
            Pending task = POPULATION.poll();
            if (task == null) {
                break;
            }
            if (task.level.m_7654_() != server) {
                continue;
            }
            if (task.level.m_7726_().m_7131_(task.chunk.f_45578_, task.chunk.f_45579_) != null) {
                populate(task.level, task.chunk);
            } else if (task.tries < 10) {
                POPULATION.add(new Pending(task.level, task.chunk, task.tries + 1));
            }
        }
        LunarQuests.tick(server);

        // With EVENTS off, nextEvent is left untouched, so an old deadline can fire at the first
        // check after the option is turned back on.
        long now = LunarQuests.now(server);
        if (now % 20L != 0L) {
            return;
        }
        LunarData data = LunarData.get(server);
        if (!LunarConfig.EVENTS.get()) {
            return;
        }
        // A nextEvent of 0 means there is no schedule yet, so the first check only sets one.
        // Example: now 4000 and an interval of 6000 give nextEvent 10000 and no event.
        if (data.nextEvent == 0L) {
            data.nextEvent = now + LunarConfig.EVENT_INTERVAL.get();
            data.m_77762_();
            return;
        }
        if (now < data.nextEvent) {
            return;
        }
        // The deadline advances before players are checked. A missing or empty moon, or one with
        // no candidate, therefore uses up the interval instead of retrying at the next check.
        data.nextEvent = now + LunarConfig.EVENT_INTERVAL.get();
        data.m_77762_();
        ServerLevel moon = server.m_129880_(ModDimensions.MOON);
        if (moon == null || moon.m_6907_().isEmpty()) {
            return;
        }
        List<ServerPlayer> candidates = moon.m_6907_().stream()
                .filter(p -> p.m_6084_() && !p.m_5833_()).toList();
        if (candidates.isEmpty()) {
            return;
        }
        ServerPlayer player = candidates.get(moon.f_46441_.m_188503_(candidates.size()));
        event(player, data);
    }

    /**
     * Each site allows one event per 24000 of LunarQuests.now, under the key event:<site id>. An
     * event at 50000 blocks the site until 74000. The cooldown is written only after a non-civic
     * spot is found, so a failed search costs no cooldown.
     */
    private static void event(ServerPlayer player, LunarData data) {
        ServerLevel level = player.m_284548_();
        LunarSites.Site site = LunarSites.at(player.m_146903_(), player.m_146907_());
        if (data.eventCooldowns.getOrDefault("event:" + site.id(), 0L) > LunarQuests.now(player.f_8924_)) {
            return;
        }

        int type = level.f_46441_.m_188503_(3);
        BlockPos at = LunarQuests.safe(level, player.m_20183_().m_7918_(32, 0, 24), 10);
        if (at == null || LunarSites.civic(at)) {
            return;
        }

        data.eventCooldowns.put("event:" + site.id(), LunarQuests.now(player.f_8924_) + 24_000L);
        data.m_77762_();
        // Type 0 shows 12 particle bursts above the spot and drops 4 selenite shards tagged
        // pulsar_story_entity.
        if (type == 0) {
            for (int i = 0; i < 12; i++) {
                level.m_8767_(ParticleTypes.f_123815_,
                        at.m_123341_() + level.f_46441_.m_188503_(31) - 15,
                        at.m_123342_() + 12 + level.f_46441_.m_188503_(15),
                        at.m_123343_() + level.f_46441_.m_188503_(31) - 15,
                        8, 0.3, 1.0, 0.3, 0.12);
            }
            ItemEntity item = new ItemEntity(level, at.m_123341_() + 0.5, at.m_123342_() + 0.2,
                    at.m_123343_() + 0.5, new ItemStack(ModItems.SELENITE_SHARD.get(), 4));
            item.getPersistentData().m_128379_("pulsar_story_entity", true);
            level.m_7967_(item);
        } else {
            LunarCitizen npc = new LunarCitizen(LunarContent.CITIZEN.get(), level);
            npc.setup(at, type == 1 ? "earth" : site.id(), type == 1 ? 4 : 0);
            npc.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 0, 0);
            npc.getPersistentData().m_128356_("pulsar_event_until", LunarQuests.now(player.f_8924_) + 12_000L);
            level.m_7967_(npc);
        }
        for (ServerPlayer near : level.m_6907_()) {
            if (near.m_20280_(player) < 128 * 128) {
                LunarQuests.msg(near, "event." + type, at.m_123341_(), at.m_123342_(), at.m_123343_());
            }
        }
    }

    /**
     * Only full LevelChunk loads in the moon are queued, and population waits for the tick drain.
     * A reloaded chunk is queued again, and populate's populated check turns the repeat into a
     * no-op.
     */
    @SubscribeEvent
    public static void chunk(ChunkEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel level
                && level.m_46472_() == ModDimensions.MOON
                && event.getChunk() instanceof LevelChunk) {
            ChunkPos chunk = event.getChunk().m_7697_();
            POPULATION.add(new Pending(level, chunk, 0));
        }
    }

    /**
     * Runs once per chunk key. The key is stored at the end even when no prefab was found or
     * nothing spawned, so such a chunk is never revisited. Kind 0 sites have six settler spots,
     * kind 1 has one, and other kinds have none.
     */
    private static void populate(ServerLevel level, ChunkPos chunk) {
        LunarData data = LunarData.get(level.m_7654_());
        long key = chunk.m_45588_();
        if (data.populated.contains(key)) {
            return;
        }

        LunarSites.Site site = LunarSites.at(chunk.m_45604_(), chunk.m_45605_());
        // Each spot is {dx, dz, value for setup}, offset from the site origin. Example: a site at
        // x 100, z 200 with spot {8, 8, 3} gives 108, 208, which is in chunk 6, 13 because 108 >>
        // 4 is 6 and 208 >> 4 is 13.
        int[][] spots = site.kind() == 0
                ? new int[][]{{3, 3, 0}, {6, 3, 1}, {3, 6, 2}, {8, 8, 3}, {10, 5, 3}, {6, 6, 0}}
                : site.kind() == 1 ? new int[][]{{0, 6, 4}} : new int[0][];
        boolean any = false;
        // The prefab test needs m_7232_ to pass for the chunk of the site origin. Kind 0 then
        // needs BOARD at site.center(), and kind 1 needs f_50386_ six above the origin.
        boolean prefab = site.kind() == 0
                ? level.m_7232_(site.x() >> 4, site.z() >> 4)
                && level.m_8055_(site.center()).m_60713_(LunarContent.BOARD.get())
                : site.kind() == 1 && level.m_7232_(site.x() >> 4, site.z() >> 4)
                && level.m_8055_(new BlockPos(site.x(), site.y() + 6, site.z())).m_60713_(Blocks.f_50386_);
        for (int[] spot : spots) {
            if (!prefab) {
                break;
            }
            int x = site.x() + spot[0];
            int z = site.z() + spot[1];
            // Spots in other chunks wait for their own chunk to be populated; in the example, only
            // chunk 6, 13 places spot {8, 8, 3}.
            if ((x >> 4) != chunk.f_45578_ || (z >> 4) != chunk.f_45579_) {
                continue;
            }
            BlockPos pos = new BlockPos(x, site.y() + 1, z);
            if (!level.m_8055_(new BlockPos(site.x(), site.y(), site.z())).m_60713_(ModBlocks.MOON_REGOLITH.get())
                    && level.m_8055_(pos.m_7495_()).m_60795_()) {
                continue;
            }
            // Settlers only stand on natural moon ground or settlement floors.
            if (!level.m_8055_(pos.m_7495_()).m_60713_(ModBlocks.MOON_REGOLITH.get())
                    && !level.m_8055_(pos.m_7495_()).m_60713_(Blocks.f_50470_)
                    && !level.m_8055_(pos.m_7495_()).m_60713_(ModBlocks.MOON_BASALT.get())
                    && !level.m_8055_(pos.m_7495_()).m_60713_(LunarContent.ICE.get())
                    && !level.m_8055_(pos.m_7495_()).m_60713_(LunarContent.CRYSTAL.get())) {
                continue;
            }
            LunarCitizen npc = new LunarCitizen(LunarContent.CITIZEN.get(), level);
            // Every settler is homed at site.center(), not at its own spot, and kind 1 settlers
            // take earth instead of the site id.
            npc.setup(site.center(), site.kind() == 1 ? "earth" : site.id(), spot[2]);
            npc.m_7678_(x + 0.5, site.y() + 1, z + 0.5, 0, 0);
            if (level.m_45786_(npc) && level.m_7967_(npc)) {
                any = true;
            }
        }

        // A mite is tried where the low three bits of both chunk coordinates equal 3, which is one
        // chunk per 8 by 8 group. & 7 handles negatives, so chunk -5 qualifies. This step ignores
        // the site and its prefab.
        if ((chunk.f_45578_ & 7) == 3 && (chunk.f_45579_ & 7) == 3) {
            BlockPos pos = LunarQuests.safe(level, new BlockPos(chunk.m_45604_() + 8, 80,
                    chunk.m_45605_() + 8), 1);
            if (pos != null) {
                LunarMite mite = new LunarMite(LunarContent.MITE.get(), level);
                mite.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0, 0);
                if (level.m_45786_(mite) && level.m_7967_(mite)) {
                    any = true;
                }
            }
        }
        if (prefab && spots.length > 0) {
            IxsaNix.LOGGER.debug("[lunar population] {} entities-added={} entities-near={}",
                    chunk, any, level.m_45976_(LunarCitizen.class,
                            new AABB(site.center()).m_82400_(50.0)).size());
        }
        data.populated.add(key);
        data.m_77762_();
    }

    /**
     * Every living death reaches LunarQuests.death, whose attacker argument may be null or a
     * non-player. A villager killed by a server player also calls harm with true, on top of any
     * false calls that hurt made for that player's hits.
     */
    @SubscribeEvent
    public static void death(LivingDeathEvent event) {
        LunarQuests.death(event.getEntity(), event.getSource().m_7639_());
        if (event.getEntity() instanceof Villager
                && event.getSource().m_7639_() instanceof ServerPlayer player) {
            LunarQuests.harm(player, "earth", true);
        }
    }

    /**
     * The attack is cancelled only when both players map to the same Party object. A null party
     * never matches, so players outside parties get no protection here.
     */
    @SubscribeEvent
    public static void friendlyFire(LivingAttackEvent event) {
        if (event.getEntity() instanceof ServerPlayer victim
                && event.getSource().m_7639_() instanceof ServerPlayer source) {
            LunarData data = LunarData.get(source.f_8924_);
            LunarData.Party sourceParty = data.party(source.m_20148_());
            LunarData.Party victimParty = data.party(victim.m_20148_());
            if (sourceParty != null && sourceParty == victimParty) {
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void hurt(LivingHurtEvent event) {
        if (event.getEntity() instanceof Villager
                && event.getSource().m_7639_() instanceof ServerPlayer player) {
            LunarQuests.harm(player, "earth", false);
        }
    }

    /**
     * Monsters cannot turn on a citizen standing in a civic area unless they carry a
     * pulsar_mission tag, so mission monsters still can.
     */
    @SubscribeEvent
    public static void target(LivingChangeTargetEvent event) {
        if (event.getNewTarget() instanceof LunarCitizen citizen
                && event.getEntity() instanceof Monster
                && LunarSites.civic(citizen.m_20183_())
                && !event.getEntity().getPersistentData().m_128403_("pulsar_mission")) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void spawn(MobSpawnEvent.PositionCheck event) {
        if (event.getLevel().m_6018_().m_46472_() == ModDimensions.MOON
                && event.getSpawnType() == MobSpawnType.NATURAL
                && LunarSites.civic(event.getEntity().m_20183_())) {
            event.setResult(Event.Result.DENY);
        }
    }

    /**
     * CACHE is refused to every server player anywhere, checked before and apart from the
     * settlement rule. Other blocks are refused only where protectedBlock holds, and non-player
     * breaks are left alone.
     */
    @SubscribeEvent
    public static void breakBlock(BlockEvent.BreakEvent event) {
        if (event.getPlayer() instanceof ServerPlayer player) {
            if (event.getState().m_60713_(LunarContent.CACHE.get())) {
                event.setCanceled(true);
                LunarQuests.msg(player, "cache_broken");
                return;
            }
            if (protectedBlock(player.m_284548_(), event.getPos())) {
                event.setCanceled(true);
                LunarQuests.msg(player, "protected");
            }
        }
    }

    @SubscribeEvent
    public static void explosion(ExplosionEvent.Detonate event) {
        if (event.getLevel().m_46472_() == ModDimensions.MOON) {
            event.getAffectedBlocks().removeIf(pos -> protectedBlock(event.getLevel(), pos));
        }
    }

    public static boolean protectedBlock(Level level, BlockPos pos) {
        return level.m_46472_() == ModDimensions.MOON
                && LunarConfig.PROTECT_SETTLEMENTS.get()
                && LunarSites.civic(pos);
    }

    /**
     * Only main-hand clicks on villagers by server players act, and the branches run in order.
     * m_6144_ with negative earth rep makes a peace offer, rep at or below -40 otherwise blocks
     * the click, and m_6144_ with rep 0 or more opens LunarQuests.open. At rep -50 with m_6144_
     * the player can still offer peace, while rep -39 to -1 without it falls through untouched.
     */
    @SubscribeEvent
    public static void interact(PlayerInteractEvent.EntityInteract event) {
        if (event.getTarget() instanceof Villager
                && event.getEntity() instanceof ServerPlayer player
                && event.getHand() == InteractionHand.MAIN_HAND) {
            LunarData data = LunarData.get(player.f_8924_);
            int rep = data.rep(player.m_20148_(), "earth");
            if (player.m_6144_() && rep < 0) {
                String key = "peace:earth";
                // When the peace:earth cooldown is clear, 8 selenite shards are consumed, rep is
                // called with 10, and the cooldown moves 24000 ahead. Waiting, paying and lacking
                // shards all cancel the click with SUCCESS.
                if (data.profile(player.m_20148_()).cooldowns.getOrDefault(key, 0L)
                        > LunarQuests.now(player.f_8924_)) {
                    LunarQuests.msg(player, "peace_wait");
                } else if (LunarQuests.consume(player, ModItems.SELENITE_SHARD.get(), 8)) {
                    data.rep(player.m_20148_(), "earth", 10);
                    data.profile(player.m_20148_()).cooldowns.put(key, LunarQuests.now(player.f_8924_) + 24_000L);
                    data.m_77762_();
                    LunarQuests.msg(player, "peace_offering");
                } else {
                    LunarQuests.msg(player, "peace_cost");
                }
                event.setCancellationResult(InteractionResult.SUCCESS);
                event.setCanceled(true);
            } else if (rep <= -40) {
                LunarQuests.msg(player, "hostile");
                event.setCanceled(true);
            } else if (player.m_6144_()) {
                LunarQuests.open(player);
                event.setCancellationResult(InteractionResult.SUCCESS);
                event.setCanceled(true);
            }
        }
    }

    /**
     * Only entities loaded from disk into a ServerLevel are checked. A pulsar_mission id missing
     * from LunarData.missions keeps the entity out. A past pulsar_event_until also keeps it out,
     * unless the entity is a LunarCitizen whose home gives m_123331_ below 16 against some mission
     * giver in this dimension.
     */
    @SubscribeEvent
    public static void join(EntityJoinLevelEvent event) {
        if (event.getLevel() instanceof ServerLevel level && event.loadedFromDisk()) {
            CompoundTag tag = event.getEntity().getPersistentData();
            if (tag.m_128403_("pulsar_mission")
                    && !LunarData.get(level.m_7654_()).missions.containsKey(tag.m_128342_("pulsar_mission"))) {
                event.setCanceled(true);
            }
            if (tag.m_128441_("pulsar_event_until")
                    && tag.m_128454_("pulsar_event_until") < LunarQuests.now(level.m_7654_())
                    && (!(event.getEntity() instanceof LunarCitizen citizen)
                    || LunarData.get(level.m_7654_()).missions.values().stream()
                    .noneMatch(m -> m.giver.m_123331_(citizen.home) < 16
                    && m.giverDimension.equals(level.m_46472_().m_135782_().toString())))) {
                event.setCanceled(true);
            }
        }
    }

    /**
     * POPULATION is static, so without this clear, Pending records holding the stopped server's
     * levels would carry over into a later server in the same process.
     */
    @SubscribeEvent
    public static void stop(ServerStoppedEvent event) {
        LunarQuests.clearTransient();
        POPULATION.clear();
    }

    private LunarEvents() {
    }
}
