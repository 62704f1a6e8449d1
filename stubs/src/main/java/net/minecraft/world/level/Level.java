// Stand-in for Minecraft's Level (not the real class): only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.level.ChunkEvent;

/**
 * A dimension: blocks kept per chunk (air by default; the first time a chunk is touched its saved
 * blocks are read, or else a level with a generator asks it for the chunk's blocks), block entities, and entities (list, by id, by UUID).
 */
public abstract class Level implements LevelAccessor {
    /**
     * Keeps the whole world in memory: each chunk, once made by m_6325_, stays in the map for the
     * level's life, unlike the game, which saves and unloads chunks that are far from players.
     */
    public static final ResourceKey<Level> f_46428_ =
            ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld"));

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();

    private final ResourceKey<Level> dimension;
    private final int minBuildHeight;
    private final int height;
    protected final ChunkGenerator generator;
    protected final RandomState randomState;
    protected long gameTime;
    protected long dayTime;
    protected GameRules gameRules = new GameRules();
    protected Difficulty difficulty = Difficulty.NORMAL;
    protected RegistryAccess registryAccess = new RegistryAccess();
    private DamageSources damageSources;

    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<Integer, Entity> entitiesById = new HashMap<>();
    private final Map<UUID, Entity> entitiesByUuid = new LinkedHashMap<>();
    protected final ChunkSource chunkSource;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide, ChunkGenerator generator,
                    RandomState randomState, int minBuildHeight, int height) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
        this.generator = generator;
        this.randomState = randomState;
        this.minBuildHeight = minBuildHeight;
        this.height = height;
        this.chunkSource = createChunkSource();
    }

    /** A level without a generator (a client's mirror of a server level). */
    protected Level(ResourceKey<Level> dimension, boolean isClientSide, int minBuildHeight, int height) {
        this(dimension, isClientSide, null, null, minBuildHeight, height);
    }

    protected ChunkSource createChunkSource() { return new ChunkSource(this); }

    public ResourceKey<Level> m_46472_() { return dimension; }

    public MinecraftServer m_7654_() { return null; }

    public ChunkSource m_7726_() { return chunkSource; }

    public RegistryAccess m_9598_() { return registryAccess; }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources();
        return damageSources;
    }

    public GameRules m_46469_() { return gameRules; }

    public Difficulty m_46791_() { return difficulty; }

    public long m_46467_() { return gameTime; }

    public void setGameTime(long time) { this.gameTime = time; }

    public long getDayTime() { return dayTime; }

    public void setDayTime(long time) { this.dayTime = time; }

    @Override
    public int m_141928_() { return height; }

    @Override
    public int m_141937_() { return minBuildHeight; }

    /* ------------------------------------------------------------------ chunks */

    public LevelChunk getChunkNow(int x, int z) {
        synchronized (chunks) {
            return chunks.get(ChunkPos.asLong(x, z));
        }
    }

    public boolean m_7232_(int x, int z) { return getChunkNow(x, z) != null; }

    /** The chunk, loaded (and generated, when this level has a generator) if needed. */
    public LevelChunk m_6325_(int x, int z) {
        LevelChunk c;
        synchronized (chunks) {
            c = chunks.get(ChunkPos.asLong(x, z));
            if (c != null) return c;
            c = new LevelChunk(this, new ChunkPos(x, z));
            chunks.put(ChunkPos.asLong(x, z), c);
            if (!readChunk(c) && generator != null)
                generator.m_213974_(Runnable::run, null, randomState, new StructureManager(), c).join();
            c.setUnsaved(false);
        }
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(this, c));
        chunkLoaded(c);
        return c;
    }

    /** Reads a saved chunk's blocks into it; false when it was never saved (a server level reads its chunk files). */
    protected boolean readChunk(LevelChunk chunk) {
        return false;
    }

    /** The chunks loaded now. */
    public List<LevelChunk> loadedChunks() {
        synchronized (chunks) {
            return new ArrayList<>(chunks.values());
        }
    }

    /** After a chunk loaded: a server level brings back the entities saved in it. */
    protected void chunkLoaded(LevelChunk chunk) {
    }

    /* ------------------------------------------------------------------ blocks */

    private boolean outsideBuildHeight(BlockPos pos) {
        return pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_();
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        // Above or below the build height this gives plain air, where the game gives void air.
        if (outsideBuildHeight(pos)) return Blocks.f_50016_.m_49966_();
        return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4).m_8055_(pos);
    }

    public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }

    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (outsideBuildHeight(pos)) return false;
        // Unlike the game's setBlock, this method updates no neighbours, and the flags only reach
        // m_7260_.
        BlockState old = m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4).m_6978_(pos, state, false);
        if (old == null) return false;
        if (old.m_60734_() != state.m_60734_()) blockEntities.remove(pos.m_121878_());
        m_7260_(pos, old, state, flags);
        return true;
    }

    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (drop && !f_46443_) dropResources(state, pos);
        // Always leaves air, where the game leaves the block's fluid behind (water from a
        // waterlogged block) and plays the break sound and particles.
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** Drops the block's item at the block (Block.dropResources); overridden where items can spawn. */
    protected void dropResources(BlockState state, BlockPos pos) {
    }

    /** Tells clients a block changed; the stand-in's clients read blocks from their own level. */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos.m_121878_()); }

    /** First free y above the highest block matching the heightmap type. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        return m_6325_(x >> 4, z >> 4).m_5885_(type, x & 15, z & 15) + 1;
    }

    public boolean m_45527_(BlockPos pos) {
        return pos.m_123342_() >= m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_());
    }

    /** Light level 0-15: sky light from open sky, block light from emitting blocks nearby. */
    public int m_45517_(LightLayer layer, BlockPos pos) {
        // Only approximates the game's light engine, which spreads light step by step and is
        // stopped by opaque blocks: sky light here is 15 under open sky, 14 beside such a spot,
        // and 0 anywhere else.
        if (layer == LightLayer.SKY) {
            if (m_45527_(pos)) return 15;
            int best = 0;
            for (Direction d : Direction.values())
                if (m_45527_(pos.m_121945_(d))) best = 14;
            return best;
        }
        // Block light loses one per step of Manhattan distance, passes through walls and counts
        // only chunks already loaded, so a torch (emission 14) three blocks away gives 11 whether
        // or not stone lies between.
        int best = m_8055_(pos).getLightEmission();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int dx = -14; dx <= 14 && best < 15; dx++)
            for (int dy = -14 + Math.abs(dx); dy <= 14 - Math.abs(dx); dy++)
                for (int dz = -14 + Math.abs(dx) + Math.abs(dy); dz <= 14 - Math.abs(dx) - Math.abs(dy); dz++) {
                    int dist = Math.abs(dx) + Math.abs(dy) + Math.abs(dz);
                    if (dist == 0) continue;
                    p.m_122178_(pos.m_123341_() + dx, pos.m_123342_() + dy, pos.m_123343_() + dz);
                    if (outsideBuildHeight(p) || getChunkNow(p.m_123341_() >> 4, p.m_123343_() >> 4) == null) continue;
                    int e = m_8055_(p).getLightEmission() - dist;
                    if (e > best) best = e;
                }
        return best;
    }

    public Holder<Biome> m_204166_(BlockPos pos) {
        // Null when the level has no generator, while the game always gives a biome.
        if (generator == null) return null;
        return generator.m_62218_().m_203407_(pos.m_123341_() >> 2, pos.m_123342_() >> 2, pos.m_123343_() >> 2,
                randomState == null ? null : randomState.m_224579_());
    }

    /** Ray against the blocks that block motion, from ctx.from to ctx.to. */
    public BlockHitResult m_45547_(ClipContext ctx) {
        // Walks the grid cell by cell along the ray and stops at the first whole block that blocks
        // motion; unlike the game it ignores ctx.block, ctx.fluid and ctx.entity, so block shapes,
        // outlines and fluids play no part.
        Vec3 from = ctx.from, to = ctx.to;
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        int x = (int) Math.floor(from.f_82479_), y = (int) Math.floor(from.f_82480_), z = (int) Math.floor(from.f_82481_);
        int ex = (int) Math.floor(to.f_82479_), ey = (int) Math.floor(to.f_82480_), ez = (int) Math.floor(to.f_82481_);
        int sx = dx > 0 ? 1 : -1, sy = dy > 0 ? 1 : -1, sz = dz > 0 ? 1 : -1;
        double tdx = dx == 0 ? Double.MAX_VALUE : Math.abs(1 / dx);
        double tdy = dy == 0 ? Double.MAX_VALUE : Math.abs(1 / dy);
        double tdz = dz == 0 ? Double.MAX_VALUE : Math.abs(1 / dz);
        double tx = dx == 0 ? Double.MAX_VALUE : (dx > 0 ? x + 1 - from.f_82479_ : from.f_82479_ - x) * tdx;
        double ty = dy == 0 ? Double.MAX_VALUE : (dy > 0 ? y + 1 - from.f_82480_ : from.f_82480_ - y) * tdy;
        double tz = dz == 0 ? Double.MAX_VALUE : (dz > 0 ? z + 1 - from.f_82481_ : from.f_82481_ - z) * tdz;
        double t = 0;
        Direction face = Direction.UP;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // Steps at most 4096 cells; a longer ray that has hit nothing by then is reported as a
        // miss at its end.
        for (int guard = 0; guard < 4096; guard++) {
            p.m_122178_(x, y, z);
            if (m_8055_(p).blocksMotion()) {
                Vec3 at = new Vec3(from.f_82479_ + dx * t, from.f_82480_ + dy * t, from.f_82481_ + dz * t);
                return new BlockHitResult(at, face, new BlockPos(x, y, z), guard == 0);
            }
            if (x == ex && y == ey && z == ez) break;
            if (tx <= ty && tx <= tz) {
                if (tx > 1) break;
                t = tx; x += sx; tx += tdx; face = sx > 0 ? Direction.WEST : Direction.EAST;
            } else if (ty <= tz) {
                if (ty > 1) break;
                t = ty; y += sy; ty += tdy; face = sy > 0 ? Direction.DOWN : Direction.UP;
            } else {
                if (tz > 1) break;
                t = tz; z += sz; tz += tdz; face = sz > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        Direction missFace = Math.abs(dx) >= Math.abs(dy) && Math.abs(dx) >= Math.abs(dz)
                ? (dx > 0 ? Direction.WEST : Direction.EAST)
                : Math.abs(dy) >= Math.abs(dz) ? (dy > 0 ? Direction.DOWN : Direction.UP)
                : (dz > 0 ? Direction.NORTH : Direction.SOUTH);
        return BlockHitResult.m_82426_(to, missFace, BlockPos.m_274446_(to));
    }

    /** True when the box overlaps no block that blocks motion. */
    public boolean m_45756_(Entity entity, AABB box) {
        // Only whole blocks that block motion count; the game also tests block shapes,
        // hard-collision entities and the world border. The small offset keeps a box whose top is
        // exactly y = 65.0 out of the block at 65.
        int x0 = (int) Math.floor(box.f_82288_), x1 = (int) Math.floor(box.f_82291_ - 1.0E-7);
        int y0 = (int) Math.floor(box.f_82289_), y1 = (int) Math.floor(box.f_82292_ - 1.0E-7);
        int z0 = (int) Math.floor(box.f_82290_), z1 = (int) Math.floor(box.f_82293_ - 1.0E-7);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++)
                    if (m_8055_(p.m_122178_(x, y, z)).blocksMotion()) return false;
        return true;
    }

    public boolean m_45786_(Entity entity) { return m_45756_(entity, entity.m_20191_()); }

    /* ------------------------------------------------------------------ entities */

    public boolean m_7967_(Entity entity) { return addEntity(entity, false); }

    /** Adds an entity (fresh, or loaded from disk) unless an EntityJoinLevelEvent listener cancels it. */
    public boolean addEntity(Entity entity, boolean loadedFromDisk) {
        if (entity.m_213877_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, loadedFromDisk))) return false;
        synchronized (entities) {
            Entity same = entitiesByUuid.get(entity.m_20148_());
            if (same != null && same != entity && !same.m_213877_()) return false; // a removed one has already left the lookup
            if (entities.contains(entity)) return false;
            entities.add(entity);
            entitiesById.put(entity.m_19879_(), entity);
            entitiesByUuid.put(entity.m_20148_(), entity);
        }
        return true;
    }

    /** Takes an entity out of this level (it was removed, or moved to another level). */
    public void removeEntity(Entity entity) {
        boolean had;
        synchronized (entities) {
            had = entities.remove(entity);
            if (entitiesById.get(entity.m_19879_()) == entity) entitiesById.remove(entity.m_19879_());
            entitiesByUuid.values().remove(entity);
        }
        if (had) MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }

    /** A snapshot of the entities in this level that are not removed. */
    public List<Entity> getAllEntities() {
        List<Entity> out = new ArrayList<>();
        synchronized (entities) {
            for (Entity e : entities) if (!e.m_213877_()) out.add(e);
        }
        return out;
    }

    /** Drops the removed entities from the lists. */
    public void purgeRemovedEntities() {
        List<Entity> gone = new ArrayList<>();
        synchronized (entities) {
            for (Entity e : entities) if (e.m_213877_()) gone.add(e);
        }
        for (Entity e : gone) removeEntity(e);
    }

    public Entity m_6815_(int id) {
        Entity e;
        synchronized (entities) {
            e = entitiesById.get(id);
        }
        return e != null && !e.m_213877_() ? e : null;
    }

    public Entity getEntityByUuid(UUID id) {
        synchronized (entities) {
            Entity e = entitiesByUuid.get(id);
            if (e != null && e.m_20148_().equals(id) && !e.m_213877_()) return e;
            for (Entity o : entities) if (!o.m_213877_() && o.m_20148_().equals(id)) return o;
        }
        return null;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities())
            if (type.isInstance(e) && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : getAllEntities())
            if (e != except && e.m_20191_().m_82381_(box) && filter.test(e)) out.add(e);
        return out;
    }

    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof Player p) out.add(p);
        return out;
    }

    public Player getPlayerByUUID(UUID id) {
        for (Player p : m_6907_()) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    public Player m_45930_(Entity from, double maxDist) {
        Player best = null;
        double bestD = maxDist < 0 ? Double.MAX_VALUE : maxDist * maxDist;
        for (Player p : m_6907_()) {
            if (p.m_5833_() || !p.m_6084_()) continue;
            double d = p.m_20280_(from);
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        return best;
    }

    /* ------------------------------------------------------------------ effects (sounds and particles are dropped) */

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                        float volume, float pitch) {
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    /** Sends an entity event (Entity.handleEntityEvent) to the clients; nothing to send from here. */
    public void m_7605_(Entity entity, byte event) {
    }

    public Explosion m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        Explosion e = new Explosion(this, source, x, y, z, radius, interaction);
        e.explode();
        e.finish();
        return e;
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }
}
