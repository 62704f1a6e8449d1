// Part of the stand-in's launcher (not Forge or Minecraft code): plays Forge's mod loading.
package standin;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Loads the mod as Forge does on a physical client, once per JVM: mods.toml, the {@code @Mod} class
 * and the {@code @Mod.EventBusSubscriber} classes found by scanning the mod's classes, then the
 * mod-bus events in the game's order, and the configs. What the client events collect is kept in
 * the public fields below for the client to use.
 */
public final class ModLoader {
    /** The mod ids read from mods.toml. */
    public static final List<String> MOD_IDS = new ArrayList<>();
    /** The game folder: client configs go to its config/ folder. */
    public static Path gameDir;

    // What the events collected (the client reads these).
    public static final Map<EntityType<?>, SpawnPlacementRegisterEvent.Placement<?>> SPAWN_PLACEMENTS = new LinkedHashMap<>();
    public static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();
    /** The layer definitions registered by the mod; baked into MODELS. */
    public static final Map<ModelLayerLocation, Supplier<LayerDefinition>> LAYER_DEFINITIONS = new LinkedHashMap<>();
    public static final EntityModelSet MODELS = new EntityModelSet();
    public static final EntityRenderDispatcher DISPATCHER = new EntityRenderDispatcher();
    public static final Map<EntityType<?>, EntityRendererProvider<?>> RENDERER_PROVIDERS = new LinkedHashMap<>();
    /** One renderer per entity type with a provider, and the player renderers by skin ("default", "slim"). */
    public static final Map<EntityType<?>, EntityRenderer<?>> RENDERERS = new LinkedHashMap<>();
    public static final Map<String, PlayerRenderer> PLAYER_RENDERERS = new LinkedHashMap<>();
    public static final List<ShaderInstance> SHADERS = new ArrayList<>();
    /** Dimension special effects by the id a dimension type names in "effects". */
    public static final Map<ResourceLocation, DimensionSpecialEffects> DIMENSION_EFFECTS = new LinkedHashMap<>();
    /** GUI overlays in drawing order. */
    public static final Map<String, IGuiOverlay> OVERLAYS = new LinkedHashMap<>();

    private static final List<Class<?>> MOD_CLASSES = new ArrayList<>();
    private static boolean loaded;
    private static Throwable failure;

    /** Loads the mod with the game folder "run" (printing to the terminal). */
    public static void load() { load(Path.of("run"), new Output(true)); }

    /** Loads the mod once; later calls return at once. */
    public static synchronized void load(Path dir, Output out) {
        if (failure != null) throw new IllegalStateException("Mod loading failed earlier", failure);
        if (loaded) return;
        loaded = true;
        gameDir = dir;
        try {
            loadMod(out);
        } catch (IOException | ReflectiveOperationException | RuntimeException | Error e) {
            failure = e;
            if (e instanceof RuntimeException r) throw r;
            if (e instanceof Error r) throw r;
            throw new IllegalStateException("Mod loading failed", e);
        }
    }

    /** The mod's classes found on the class path (loaded, not initialised). */
    public static List<Class<?>> modClasses() { return Collections.unmodifiableList(MOD_CLASSES); }

    private static void loadMod(Output out) throws IOException, ReflectiveOperationException {
        // The mod file: the class path entry holding META-INF/mods.toml.
        ClassLoader loader = ModLoader.class.getClassLoader();
        URL toml = loader.getResource("META-INF/mods.toml");
        if (toml == null) throw new IllegalStateException("No META-INF/mods.toml on the class path");
        try (Reader r = new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8)) {
            Config cfg = TomlFormat.instance().createParser().parse(r);
            List<Config> mods = cfg.get("mods");
            for (Config m : mods) MOD_IDS.add(m.get("modId"));
        }
        List<Class<?>> modTypes = scan(toml, loader);

        // The game's bootstrap: the vanilla entries of the registries the mod uses come first.
        for (Class<?> c : List.of(SoundEvents.class, Blocks.class, EntityType.class, Items.class, Attributes.class)) {
            Class.forName(c.getName(), true, loader);
        }

        // Construct each mod, then register its event subscribers on their bus (as FMLModContainer does).
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        int subscribers = 0;
        for (Class<?> c : modTypes) {
            String id = c.getAnnotation(Mod.class).value();
            ModLoadingContext.get().modId = id;
            ModList.get().mods.add(id);
            Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            ctor.newInstance();
            for (Class<?> s : MOD_CLASSES) {
                Mod.EventBusSubscriber sub = s.getAnnotation(Mod.EventBusSubscriber.class);
                if (sub == null || !Arrays.asList(sub.value()).contains(Dist.CLIENT)) continue;
                if (!sub.modid().isEmpty() ? !sub.modid().equals(id) : modTypes.size() > 1) continue;
                sub.bus().bus().register(s);
                subscribers++;
            }
        }

        // Registries, in the game's order; then attributes, spawn placements and capabilities.
        for (ForgeRegistry<?> reg : registryOrder()) modBus.post(new RegisterEvent(reg));
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new LinkedHashMap<>();
        modBus.post(new EntityAttributeCreationEvent(attributes));
        attributes.forEach(DefaultAttributes::put);
        Map<EntityType<?>, SpawnPlacementRegisterEvent.Placement<?>> placements = new LinkedHashMap<>();
        modBus.post(new SpawnPlacementRegisterEvent(placements));
        SPAWN_PLACEMENTS.putAll(placements);
        CapCounter caps = new CapCounter();
        modBus.post(caps);

        // Client and common configs load before the setup events; server configs load per world.
        List<String> configs = new ArrayList<>();
        for (ModConfig c : ModLoadingContext.get().configs) {
            if (c.getType() == ModConfig.Type.SERVER) continue;
            c.getSpec().load(gameDir.resolve("config").resolve(c.getFileName()));
            configs.add(c.getFileName());
        }

        dispatch(modBus, new FMLCommonSetupEvent());
        String mod = String.join(", ", MOD_IDS);
        int messages = 0;
        for (var ch : NetworkRegistry.CHANNELS.values()) {
            if (MOD_IDS.contains(ch.getName().m_135827_())) messages += ch.messages().size();
        }
        out.print("Loaded mod " + mod + ": " + count(ForgeRegistries.BLOCKS, "block") + ", "
                + count(ForgeRegistries.ITEMS, "item") + ", " + count(ForgeRegistries.ENTITY_TYPES, "entity type")
                + ", " + count(ForgeRegistries.SOUND_EVENTS, "sound") + ", "
                + count(ForgeRegistry.named(new ResourceLocation("minecraft", "worldgen/chunk_generator")), "chunk generator")
                + ", " + count(ForgeRegistry.named(new ResourceLocation("minecraft", "creative_mode_tab")), "creative tab")
                + ", " + n(attributes.size(), "attribute set") + ", " + n(placements.size(), "spawn placement") + ", "
                + n(caps.count, "capability") + ", " + n(messages, "message") + ", " + n(subscribers, "event subscriber")
                + "; configs: " + String.join(", ", configs));

        // The client's language: every en_us.json of the assets (a key no file has shows as the key).
        IntegratedServer.files("assets", "lang").forEach((id, json) -> {
            if (id.m_135815_().equals("en_us")) json.entrySet().forEach(e -> MutableComponent.LANG.put(e.getKey(), e.getValue().getAsString()));
        });
        // The client: the Minecraft instance exists before its events (the client fills its level and player).
        if (Minecraft.m_91087_() == null) new Minecraft(gameDir.toFile());
        dispatch(modBus, new FMLClientSetupEvent());
        DistantHorizons.start(out);
        modBus.post(new RegisterKeyMappingsEvent(KEY_MAPPINGS));
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(LAYER_DEFINITIONS));
        LAYER_DEFINITIONS.forEach((layer, def) -> MODELS.register(layer, def.get()));
        modBus.post(new EntityRenderersEvent.RegisterRenderers(RENDERER_PROVIDERS));
        EntityRendererProvider.Context ctx = new EntityRendererProvider.Context(DISPATCHER, MODELS);
        RENDERER_PROVIDERS.forEach((type, provider) -> RENDERERS.put(type, provider.m_174009_(ctx)));
        PLAYER_RENDERERS.put("default", new PlayerRenderer(ctx, false));
        PLAYER_RENDERERS.put("slim", new PlayerRenderer(ctx, true));
        modBus.post(new EntityRenderersEvent.AddLayers(PLAYER_RENDERERS, MODELS));
        modBus.post(new RegisterShadersEvent(Minecraft.m_91087_().m_91098_(), SHADERS));
        modBus.post(new RegisterDimensionSpecialEffectsEvent(DIMENSION_EFFECTS));
        modBus.post(new RegisterGuiOverlaysEvent(OVERLAYS));
        int layers = 0;
        for (PlayerRenderer r : PLAYER_RENDERERS.values()) layers += r.layers().size();
        out.print("Client " + mod + ": " + n(KEY_MAPPINGS.size(), "key mapping") + ", "
                + n(LAYER_DEFINITIONS.size(), "layer definition") + ", " + n(RENDERERS.size(), "entity renderer") + ", "
                + n(layers, "player renderer layer") + ", " + n(SHADERS.size(), "shader") + ", "
                + n(DIMENSION_EFFECTS.size(), "dimension effect") + ", " + n(OVERLAYS.size(), "GUI overlay"));
    }

    /** Loads the SERVER configs from the world's serverconfig folder, writing defaults where a file is missing. */
    public static void loadServerConfigs(Path worldDir) {
        for (ModConfig c : ModLoadingContext.get().configs) {
            if (c.getType() == ModConfig.Type.SERVER) c.getSpec().load(worldDir.resolve("serverconfig").resolve(c.getFileName()));
        }
    }

    /** Posts a setup event, then runs the work the mods queued on it. */
    private static void dispatch(IEventBus bus, ParallelDispatchEvent e) {
        bus.post(e);
        e.runQueuedWork();
    }

    private static String count(ForgeRegistry<?> reg, String what) {
        int n = 0;
        for (Object v : reg.getValues()) {
            @SuppressWarnings("unchecked")
            ResourceLocation key = ((ForgeRegistry<Object>) reg).getKey(v);
            if (MOD_IDS.contains(key.m_135827_())) n++;
        }
        return n(n, what);
    }

    private static String n(int n, String what) {
        return n + " " + (n == 1 ? what : what.matches(".*[^aeiou]y") ? what.substring(0, what.length() - 1) + "ies" : what + "s");
    }

    /** The registries in the game's order: the known ones first (sounds, blocks, entity types, items...), then the rest by name. */
    private static List<ForgeRegistry<?>> registryOrder() {
        List<String> known = List.of("sound_event", "block", "entity_type", "item", "attribute", "worldgen/chunk_generator",
                "creative_mode_tab");
        List<ForgeRegistry<?>> all = new ArrayList<>(ForgeRegistry.all());
        all.sort((a, b) -> {
            int ia = known.indexOf(a.getRegistryName().m_135815_()), ib = known.indexOf(b.getRegistryName().m_135815_());
            if (ia < 0) ia = known.size();
            if (ib < 0) ib = known.size();
            return ia != ib ? Integer.compare(ia, ib) : a.getRegistryName().compareTo(b.getRegistryName());
        });
        return all;
    }

    /**
     * Finds the {@code @Mod} classes in the class path entry of mods.toml (by reading the class files,
     * as Forge's scanner does), then loads, without initialising, every class in their packages.
     */
    private static List<Class<?>> scan(URL toml, ClassLoader loader) throws IOException, ClassNotFoundException {
        URI uri = URI.create(toml.toString().substring(0, toml.toString().length() - "META-INF/mods.toml".length()));
        FileSystem jar = null;
        Path root;
        if (uri.getScheme().equals("jar")) {
            jar = FileSystems.newFileSystem(URI.create(uri.toString().replaceFirst("!/?$", "")), Map.of());
            root = jar.getPath("/");
        } else {
            root = Path.of(uri);
        }
        try {
            List<String> names;
            try (Stream<Path> files = Files.walk(root)) {
                names = files.filter(p -> p.toString().endsWith(".class"))
                        .map(p -> root.relativize(p).toString().replace('\\', '/')).sorted().toList();
            }
            byte[] modDesc = "Lnet/minecraftforge/fml/common/Mod;".getBytes(StandardCharsets.UTF_8);
            List<Class<?>> modTypes = new ArrayList<>();
            List<String> packages = new ArrayList<>();
            for (String n : names) {
                if (!contains(Files.readAllBytes(root.resolve(n)), modDesc)) continue;
                Class<?> c = Class.forName(className(n), false, loader);
                Mod m = c.getAnnotation(Mod.class);
                if (m == null || !MOD_IDS.contains(m.value())) continue;
                modTypes.add(c);
                packages.add(n.substring(0, n.lastIndexOf('/') + 1));
            }
            if (modTypes.isEmpty()) throw new IllegalStateException("No @Mod class for " + MOD_IDS + " in " + root);
            for (String n : names) {
                for (String p : packages) {
                    if (n.startsWith(p)) {
                        MOD_CLASSES.add(Class.forName(className(n), false, loader));
                        break;
                    }
                }
            }
            return modTypes;
        } finally {
            if (jar != null) jar.close();
        }
    }

    private static String className(String file) {
        return file.substring(0, file.length() - ".class".length()).replace('/', '.');
    }

    private static boolean contains(byte[] data, byte[] part) {
        outer:
        for (int i = 0; i + part.length <= data.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return true;
        }
        return false;
    }

    /** RegisterCapabilitiesEvent that counts what it registers, for the report. */
    private static final class CapCounter extends RegisterCapabilitiesEvent {
        int count;

        @Override
        public <T> void register(Class<T> type) {
            super.register(type);
            count++;
        }
    }

    private ModLoader() {}
}
