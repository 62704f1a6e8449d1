// Stand-in for Minecraft's ServerChunkCache (not the real class): only what the mod calls.
package net.minecraft.server.level;

import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** A server level's chunks, its generator and noises, and (as the game's ChunkMap) which players track which entities. */
public class ServerChunkCache extends ChunkSource {
    /** The server's view distance, in chunks: no entity is tracked farther away than this. */
    public static final int VIEW_DISTANCE = 10;

    private final ServerLevel serverLevel;
    private final ChunkGenerator generator;
    private final RandomState randomState;
    private final Map<Entity, Set<ServerPlayer>> seenBy = new IdentityHashMap<>();

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator, RandomState randomState) {
        super(level);
        this.serverLevel = level;
        this.generator = generator;
        this.randomState = randomState;
    }

    public ChunkGenerator m_8481_() { return generator; }

    public RandomState m_214994_() { return randomState; }

    /**
     * Updates tracking (ChunkMap.tick): a player in this level starts tracking an entity that came
     * within the entity type's tracking range (startSeenByPlayer, PlayerEvent.StartTracking), and
     * stops (stopSeenByPlayer) when it leaves that range, the level, or is removed.
     */
    public void tick() {
        List<ServerPlayer> players = serverLevel.m_6907_();
        List<Entity> entities = serverLevel.getAllEntities();
        Set<Entity> alive = java.util.Collections.newSetFromMap(new IdentityHashMap<>());
        alive.addAll(entities);
        seenBy.entrySet().removeIf(en -> {
            if (alive.contains(en.getKey())) return false;
            for (ServerPlayer p : en.getValue()) en.getKey().m_6452_(p);
            return true;
        });
        for (Entity e : entities) {
            double range = Math.min(e.m_6095_().clientTrackingRange(), VIEW_DISTANCE) * 16.0;
            Set<ServerPlayer> seen = seenBy.computeIfAbsent(e, k -> new HashSet<>());
            for (Iterator<ServerPlayer> it = seen.iterator(); it.hasNext(); ) {
                ServerPlayer p = it.next();
                if (p.m_9236_() != serverLevel || p.m_213877_() || !within(p, e, range)) {
                    it.remove();
                    e.m_6452_(p);
                }
            }
            for (ServerPlayer p : players) {
                if (p == e || seen.contains(p) || !within(p, e, range)) continue;
                seen.add(p);
                e.m_6457_(p);
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(p, e));
            }
        }
    }

    /** Whether the player tracks the entity (the ChunkMap's TrackedEntity.seenBy). */
    public boolean isSeenBy(Entity e, ServerPlayer p) {
        Set<ServerPlayer> seen = seenBy.get(e);
        return seen != null && seen.contains(p);
    }

    private static boolean within(ServerPlayer p, Entity e, double range) {
        double dx = p.m_20185_() - e.m_20185_(), dz = p.m_20189_() - e.m_20189_();
        return dx * dx + dz * dz <= range * range;
    }
}
