// Stand-in for Minecraft's ServerLevel (not the real class): only what the mod calls.
package net.minecraft.server.level;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.saveddata.DimensionDataStorage;

/** A level on the server: belongs to a MinecraftServer, generates its chunks, ticks its entities. */
public class ServerLevel extends Level implements ServerLevelAccessor {
    /** Chunks kept loaded around each player, in chunks. */
    public static final int LOAD_RADIUS = 3;

    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final Set<Long> forcedChunks = new HashSet<>();
    private BlockPos sharedSpawn;
    /** Entity events (entity id, event) waiting to be delivered to the clients' copies. */
    public final java.util.Queue<long[]> entityEvents = new java.util.concurrent.ConcurrentLinkedQueue<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, ChunkGenerator generator,
                       RandomState randomState, int minBuildHeight, int height) {
        super(dimension, false, generator, randomState, minBuildHeight, height);
        this.server = server;
        File dir = server.getWorldDir();
        if (dir != null && dimension != Level.f_46428_)
            dir = new File(new File(new File(dir, "dimensions"), dimension.m_135782_().m_135827_()), dimension.m_135782_().m_135815_());
        this.dataStorage = new DimensionDataStorage(dir == null ? null : new File(dir, "data"));
        this.entitiesFile = dir == null ? null : new File(dir, "entities.dat");
        this.chunksDir = dir == null ? null : new File(dir, "chunks");
        readEntities();
    }

    /* ------------------------------------------------------------------ entity storage */

    /** Entities saved with the level, by chunk, not loaded yet: as in the game, they come back when their chunk loads. */
    private final Map<Long, List<CompoundTag>> storedEntities = new HashMap<>();
    private final File entitiesFile;

    private void readEntities() {
        if (entitiesFile == null || !entitiesFile.exists()) return;
        try {
            ListTag list = NbtIo.readCompressed(entitiesFile).m_128437_("Entities", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag t = list.getCompound(i);
                long chunk = ChunkPos.asLong(((int) Math.floor(t.m_128459_("PosX"))) >> 4, ((int) Math.floor(t.m_128459_("PosZ"))) >> 4);
                storedEntities.computeIfAbsent(chunk, k -> new ArrayList<>()).add(t);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    protected void chunkLoaded(LevelChunk chunk) {
        List<CompoundTag> tags;
        synchronized (storedEntities) {
            tags = storedEntities.remove(ChunkPos.asLong(chunk.m_7697_().f_45578_, chunk.m_7697_().f_45579_));
        }
        if (tags == null) return;
        for (CompoundTag t : tags) {
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(t.m_128461_("id")));
            Entity e = type == null ? null : type.m_20615_(this);
            if (e == null) continue;
            e.m_20258_(t);
            addEntity(e, true);
        }
    }

    /** Saves the entities that the game saves (not players, not the types built with noSave) and those not loaded since. */
    public void saveEntities() {
        if (entitiesFile == null) return;
        ListTag list = new ListTag();
        for (Entity e : getAllEntities()) {
            if (e instanceof Player || !e.m_6095_().m_20584_()) continue;
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
            if (id == null) continue;
            CompoundTag t = e.m_20240_(new CompoundTag());
            t.m_128359_("id", id.toString());
            list.add(t);
        }
        synchronized (storedEntities) {
            for (List<CompoundTag> tags : storedEntities.values()) list.addAll(tags);
        }
        CompoundTag root = new CompoundTag();
        root.m_128365_("Entities", list);
        try {
            entitiesFile.getParentFile().mkdirs();
            NbtIo.writeCompressed(root, entitiesFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /* ------------------------------------------------------------------ chunk storage */

    /** Where changed chunks' blocks are saved, one file <x>.<z>.dat per chunk. */
    private final File chunksDir;

    private File chunkFile(ChunkPos pos) { return new File(chunksDir, pos.f_45578_ + "." + pos.f_45579_ + ".dat"); }

    @Override
    protected boolean readChunk(LevelChunk chunk) {
        if (chunksDir == null) return false;
        File f = chunkFile(chunk.m_7697_());
        if (!f.exists()) return false;
        try {
            chunk.loadBlocks(NbtIo.readCompressed(f));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return true;
    }

    /** Saves the blocks of each chunk changed since it was generated or last saved. */
    public void saveChunks() {
        if (chunksDir == null) return;
        for (LevelChunk c : loadedChunks()) {
            if (!c.isUnsaved()) continue;
            try {
                chunksDir.mkdirs();
                NbtIo.writeCompressed(c.saveBlocks(), chunkFile(c.m_7697_()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            c.setUnsaved(false);
        }
    }

    /** Build heights taken from the generator. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, ChunkGenerator generator, RandomState randomState) {
        this(server, dimension, generator, randomState, generator.m_142062_(), generator.m_6331_());
    }

    @Override
    protected ChunkSource createChunkSource() { return new ServerChunkCache(this, generator, randomState); }

    @Override
    public ServerChunkCache m_7726_() { return (ServerChunkCache) chunkSource; }

    @Override
    public MinecraftServer m_7654_() { return server; }

    @Override
    public ServerLevel m_6018_() { return this; }

    @Override
    public GameRules m_46469_() { return server.getGameRules(); }

    @Override
    public Difficulty m_46791_() { return server.getDifficulty(); }

    @Override
    public RegistryAccess m_9598_() { return server.registryAccess(); }

    public DimensionDataStorage m_8895_() { return dataStorage; }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public Entity m_8791_(UUID id) { return getEntityByUuid(id); }

    /** Sends particles to the players within 32 blocks; returns how many players got them. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                  double dx, double dy, double dz, double speed) {
        int sent = 0;
        for (ServerPlayer p : m_6907_()) {
            double ox = p.m_20185_() - x, oy = p.m_20186_() - y, oz = p.m_20189_() - z;
            // Counts each player within 32 blocks of the point but sends nothing, unlike the game,
            // which sends a particles packet to each of those players and also returns how many it
            // sent to.
            if (ox * ox + oy * oy + oz * oz < 32 * 32) sent++;
        }
        return sent;
    }

    @Override
    public void m_7605_(Entity entity, byte event) {
        entityEvents.add(new long[]{entity.m_19879_(), event});
    }

    public DifficultyInstance m_6436_(BlockPos pos) {
        // Passes zero for the chunk's inhabited time and for the moon's brightness, unlike the
        // game, which reads both from the chunk at pos and the moon phase, so difficulty here
        // never climbs with time spent in a chunk.
        return new DifficultyInstance(m_46791_(), getDayTime(), 0L, 0.0F);
    }

    public BlockPos m_220360_() {
        // Takes the spawn lazily from the heightmap at column 0, 0, unlike the game, which reads
        // the spawn position stored in the level's data.
        if (sharedSpawn == null) sharedSpawn = new BlockPos(0, m_6924_(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0);
        return sharedSpawn;
    }

    public void setDefaultSpawnPos(BlockPos pos) { this.sharedSpawn = pos; }

    /** Keeps a chunk loaded (or lets it go); true when that changed anything. */
    public boolean m_8602_(int x, int z, boolean forced) {
        long key = ChunkPos.asLong(x, z);
        boolean changed = forced ? forcedChunks.add(key) : forcedChunks.remove(key);
        if (forced) m_6325_(x, z);
        return changed;
    }

    @Override
    protected void dropResources(BlockState state, BlockPos pos) {
        Item item = state.m_60734_().m_5456_();
        if (item == null) return;
        ItemEntity drop = new ItemEntity(this, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                new ItemStack(item));
        m_7967_(drop);
    }

    /** One tick: time advances, chunks around players load, every entity ticks, removed ones leave, tracking follows. */
    public void tick() {
        gameTime++;
        // Day time advances on every tick whatever the doDaylightCycle game rule says, unlike the
        // game, which advances it only while that rule is on.
        dayTime++;
        for (ServerPlayer p : m_6907_()) {
            int cx = ((int) Math.floor(p.m_20185_())) >> 4, cz = ((int) Math.floor(p.m_20189_())) >> 4;
            for (int dx = -LOAD_RADIUS; dx <= LOAD_RADIUS; dx++)
                for (int dz = -LOAD_RADIUS; dz <= LOAD_RADIUS; dz++) m_6325_(cx + dx, cz + dz);
        }
        for (Entity e : getAllEntities()) if (!e.m_213877_()) e.m_8119_();
        purgeRemovedEntities();
        m_7726_().tick();
    }
}
