// Part of the stand-in's launcher (not Forge or Minecraft code): the integrated server.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.flat.FlatLevelSource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The integrated server of a single-player world in a folder: the overworld and every dimension in
 * the data folders on the classpath, the world's saved data (level.dat, SavedData, players), the
 * commands, one operator player. Server-to-player chat and action-bar lines are printed here.
 */
public final class IntegratedServer {
    /** The seed of a new world (the stand-in's worlds are the same for the same seed). */
    public static final long DEFAULT_SEED = Long.getLong("standin.seed", 1L);

    public MinecraftServer server;
    private final Path worldDir;
    private final Output out;
    private UUID playerId;
    private long seed;

    public IntegratedServer(Path worldDir, Output out) {
        this.worldDir = worldDir;
        this.out = out;
    }

    // ------------------------------------------------------------------ start and stop

    /** Loads or creates the world, registers the commands and posts ServerStartedEvent. */
    public void start() {
        try {
            Files.createDirectories(worldDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CompoundTag data = readLevelDat();
        seed = data != null ? data.m_128454_("RandomSeed") : DEFAULT_SEED;
        registerGeneratorTypes();
        server = new MinecraftServer(worldDir.toFile(), registries());
        ServerLifecycleHooks.setCurrentServer(server);
        ModLoader.loadServerConfigs(worldDir);

        addLevel(Level.f_46428_, new NoiseBasedChunkGenerator(new MultiNoiseBiomeSource()),
                NoiseBasedChunkGenerator.MIN_Y, NoiseBasedChunkGenerator.HEIGHT);
        Map<ResourceLocation, JsonObject> types = dataFiles("dimension_type");
        dataFiles("dimension").forEach((id, json) -> addDimension(id, json, types));

        ServerLevel overworld = server.m_129783_();
        if (data != null) {
            for (ServerLevel level : server.getAllLevels()) {
                level.setGameTime(data.m_128454_("Time"));
                level.setDayTime(data.m_128454_("DayTime"));
            }
            overworld.setDefaultSpawnPos(new BlockPos(data.m_128451_("SpawnX"), data.m_128451_("SpawnY"), data.m_128451_("SpawnZ")));
            CompoundTag rules = data.m_128469_("GameRules");
            for (String name : rules.m_128431_()) {
                GameRules.Key<GameRules.BooleanValue> key = GameRules.KEYS.get(name);
                if (key != null) server.getGameRules().getRule(key).set(Boolean.parseBoolean(rules.m_128461_(name)));
            }
        } else {
            overworld.setDefaultSpawnPos(findSpawn(overworld));
        }
        writeLevelDat();

        int commands = server.getCommands().getDispatcher().getRoot().getChildren().size();
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        List<String> names = new ArrayList<>();
        for (ServerLevel l : server.getAllLevels()) names.add(l.m_46472_().m_135782_().toString());
        out.print("Server started in " + worldDir + " (" + (data == null ? "new world" : "loaded") + ", seed " + seed
                + "): " + String.join(", ", names) + "; " + commands + " commands");
    }

    /** Posts ServerStoppingEvent, logs the players out (saving them), saves the levels' data, posts ServerStoppedEvent. */
    public void stop() {
        if (server == null) return;
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        int players = server.m_6846_().m_11314_().size();
        for (ServerPlayer p : new ArrayList<>(server.m_6846_().m_11314_())) server.m_6846_().remove(p);
        server.saveAll();
        writeLevelDat();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        ServerLifecycleHooks.setCurrentServer(null);
        out.print("Server stopped: saved the world" + (players > 0 ? " and " + players + " player" + (players > 1 ? "s" : "") : ""));
        server = null;
    }

    /** The registries a world carries: biomes, and the damage types of the data folders. */
    private static RegistryAccess registries() {
        RegistryAccess access = new RegistryAccess();
        access.add(Registries.f_256952_, Biomes.REGISTRY);
        MappedRegistry<DamageType> damage = new MappedRegistry<>(Registries.DAMAGE_TYPE);
        dataFiles("damage_type").forEach((id, json) -> damage.register(id, new DamageType(json.get("message_id").getAsString(),
                json.has("exhaustion") ? json.get("exhaustion").getAsFloat() : 0.0F)));
        access.add(Registries.DAMAGE_TYPE, damage);
        return access;
    }

    /** The game's own chunk generator types, beside the mods' (the game's bootstrap). */
    private static void registerGeneratorTypes() {
        ForgeRegistry<Codec<? extends ChunkGenerator>> reg = ForgeRegistry.named(Registries.f_256783_.m_135782_());
        ResourceLocation noise = new ResourceLocation("minecraft", "noise"), flat = new ResourceLocation("minecraft", "flat");
        if (reg.getValue(noise) == null) reg.register(noise, NoiseBasedChunkGenerator.CODEC);
        if (reg.getValue(flat) == null) reg.register(flat, FlatLevelSource.CODEC);
    }

    /** Each dimension's sky effects id: its dimension type's "effects", or the type's own id. */
    private final Map<ResourceKey<Level>, ResourceLocation> effects = new HashMap<>();

    /** The sky effects id of a level; a level without a dimension JSON (the overworld) uses its own id. */
    public ResourceLocation effects(ResourceKey<Level> key) { return effects.getOrDefault(key, key.m_135782_()); }

    private ServerLevel addLevel(ResourceKey<Level> key, ChunkGenerator generator, int minY, int height) {
        RandomState random = generator.createRandomState(seed);
        ServerLevel level = new ServerLevel(server, key, generator, random, minY, height);
        server.addLevel(level);
        return level;
    }

    /** A dimension JSON: its generator decoded by the codec registered for its type, its heights from its dimension type. */
    private void addDimension(ResourceLocation id, JsonObject json, Map<ResourceLocation, JsonObject> types) {
        JsonElement t = json.get("type");
        JsonObject type = t.isJsonObject() ? t.getAsJsonObject() : types.get(new ResourceLocation(t.getAsString()));
        int minY = -64, height = 384;
        if (type != null) {
            minY = type.get("min_y").getAsInt();
            height = type.get("height").getAsInt();
        } else if (!t.getAsString().startsWith("minecraft:")) {
            throw new IllegalStateException("Dimension " + id + ": unknown dimension type " + t.getAsString());
        }
        JsonObject gen = json.getAsJsonObject("generator");
        ResourceLocation genType = new ResourceLocation(gen.get("type").getAsString());
        Codec<? extends ChunkGenerator> codec = ForgeRegistry.<Codec<? extends ChunkGenerator>>named(Registries.f_256783_.m_135782_())
                .getValue(genType);
        if (codec == null) throw new IllegalStateException("Dimension " + id + ": unknown generator type " + genType);
        ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, id);
        addLevel(key, codec.decode(gen), minY, height);
        if (type != null && type.has("effects")) effects.put(key, new ResourceLocation(type.get("effects").getAsString()));
        else if (t.isJsonPrimitive()) effects.put(key, new ResourceLocation(t.getAsString()));
    }

    /** Where a new world's players first appear: the nearest dry lowland to 0, 0 (searched in rings). */
    private static BlockPos findSpawn(ServerLevel level) {
        ChunkGenerator gen = level.m_7726_().m_8481_();
        RandomState random = level.m_7726_().m_214994_();
        for (int r = 0; r <= 8192; r += 32) {
            int n = Math.max(1, (int) (2 * Math.PI * r / 32));
            for (int i = 0; i < n; i++) {
                double a = 2 * Math.PI * i / n;
                int x = (int) Math.round(Math.cos(a) * r), z = (int) Math.round(Math.sin(a) * r);
                int ground = gen.m_214096_(x, z, Heightmap.Types.OCEAN_FLOOR, level, random);
                if (ground <= gen.m_6337_() || ground > 100) continue;
                String biome = gen.m_62218_().m_203407_(x >> 2, ground >> 2, z >> 2, random.m_224579_())
                        .m_203543_().map(k -> k.m_135782_().m_135815_()).orElse("");
                if (!biome.contains("ocean") && !biome.contains("river") && !biome.contains("beach"))
                    return new BlockPos(x, ground, z);
            }
        }
        return new BlockPos(0, gen.m_214096_(0, 0, Heightmap.Types.MOTION_BLOCKING, level, random), 0);
    }

    // ------------------------------------------------------------------ level.dat

    private File levelDat() { return worldDir.resolve("level.dat").toFile(); }

    private CompoundTag readLevelDat() {
        if (!levelDat().exists()) return null;
        try {
            return NbtIo.readCompressed(levelDat()).m_128469_("Data");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Seed, time, spawn and game rules, as the game keeps them in level.dat. */
    private void writeLevelDat() {
        ServerLevel ow = server.m_129783_();
        CompoundTag d = new CompoundTag();
        d.m_128359_("LevelName", worldDir.getFileName() == null ? "world" : worldDir.getFileName().toString());
        d.m_128356_("RandomSeed", seed);
        d.m_128356_("Time", ow.m_46467_());
        d.m_128356_("DayTime", ow.getDayTime());
        BlockPos spawn = ow.m_220360_();
        d.m_128405_("SpawnX", spawn.m_123341_());
        d.m_128405_("SpawnY", spawn.m_123342_());
        d.m_128405_("SpawnZ", spawn.m_123343_());
        CompoundTag rules = new CompoundTag();
        for (GameRules.Key<GameRules.BooleanValue> k : GameRules.KEYS.values())
            rules.m_128359_(k.id, Boolean.toString(server.getGameRules().getRule(k).get()));
        d.m_128365_("GameRules", rules);
        CompoundTag root = new CompoundTag();
        root.m_128365_("Data", d);
        try {
            NbtIo.writeCompressed(root, levelDat());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ------------------------------------------------------------------ the player

    /**
     * Joins a player as single player does: an offline profile (UUID from the name), operator level
     * 4 (cheats on), its saved data loaded or a new survival player at the spawn; PlayerLoggedInEvent.
     */
    public ServerPlayer join(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(id, name);
        server.op(id, 4);
        ServerPlayer p = new ServerPlayer(server, server.m_129783_(), profile);
        server.m_6846_().placeNewPlayer(p);
        if (playerId == null) playerId = id; // the first to join is the launcher's player; others join beside it
        for (ServerPlayer other : server.m_6846_().m_11314_())
            other.m_213846_(Component.m_237113_(name + " joined the game"));
        deliver();
        return p;
    }

    /** Another player joined by name (null when not online). */
    public ServerPlayer player(String name) {
        return server == null ? null : server.m_6846_().m_11255_(name);
    }

    /** The player now (after a respawn, the new object). */
    public ServerPlayer player() {
        return server == null || playerId == null ? null : server.m_6846_().m_11259_(playerId);
    }

    /** The client asked to respawn (death screen): a dead player comes back at the spawn as a new object. */
    public ServerPlayer respawn() {
        ServerPlayer p = player();
        if (p != null && (p.m_21224_() || p.m_213877_())) return server.m_6846_().m_11236_(p, false);
        return p;
    }

    /** One server tick, then the chat and action-bar lines the players got. */
    public void tick() {
        server.tickServer();
        deliver();
    }

    /** Runs a command as the player (its position, level and permission level); feedback and errors come back as chat. */
    public void command(ServerPlayer player, String command) {
        if (player == null) {
            out.print("No player to run /" + command);
            return;
        }
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
        deliver();
    }

    /** Prints and takes the messages waiting in the players' connections; teleports stay for the client. */
    private void deliver() {
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            p.f_8906_.outbox.removeIf(o -> {
                if (!(o instanceof ServerGamePacketListenerImpl.SystemChat m)) return false;
                out.print((m.overlay() ? "[Action bar] " : "[Chat] ") + (p.m_20148_().equals(playerId) ? "" : "(to " + p.m_36316_().getName() + ") ")
                        + m.text().getString());
                return true;
            });
        }
    }

    // ------------------------------------------------------------------ data folders

    /** Every data/<namespace>/<kind>/<path>.json on the classpath, by namespace:path. */
    static Map<ResourceLocation, JsonObject> dataFiles(String kind) { return files("data", kind); }

    /** Every <top>/<namespace>/<kind>/<path>.json on the classpath (top: data or assets), by namespace:path. */
    static Map<ResourceLocation, JsonObject> files(String top, String kind) {
        Map<ResourceLocation, JsonObject> found = new TreeMap<>();
        try {
            Enumeration<URL> roots = IntegratedServer.class.getClassLoader().getResources(top);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("file")) {
                    Path root = Path.of(url.toURI());
                    try (Stream<Path> files = Files.walk(root)) {
                        for (Path f : files.filter(Files::isRegularFile).toList())
                            add(found, root.relativize(f).toString().replace(File.separatorChar, '/'), kind, () -> Files.newBufferedReader(f));
                    }
                } else if (url.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    for (JarEntry e : java.util.Collections.list(jar.entries()))
                        if (e.getName().startsWith(top + "/") && !e.isDirectory())
                            add(found, e.getName().substring(top.length() + 1), kind, () -> new InputStreamReader(jar.getInputStream(e), StandardCharsets.UTF_8));
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Reading the " + top + " folders: " + e, e);
        }
        return found;
    }

    private interface Opener { Reader open() throws IOException; }

    private static void add(Map<ResourceLocation, JsonObject> found, String rel, String kind, Opener opener) throws IOException {
        String[] parts = rel.split("/", 3);
        if (parts.length < 3 || !parts[1].equals(kind) || !parts[2].endsWith(".json")) return;
        try (Reader r = opener.open()) {
            found.put(new ResourceLocation(parts[0], parts[2].substring(0, parts[2].length() - 5)), JsonParser.parseReader(r).getAsJsonObject());
        }
    }
}
