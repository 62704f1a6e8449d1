// Stand-in for Forge's ModLoadingContext (not the real class): only what the mod calls.
package net.minecraftforge.fml;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    /** Id of the mod being loaded; the launcher sets it before constructing the mod. */
    public volatile String modId = "forge";
    /** Every config registered, for the launcher to load from and save to its file. */
    public final List<ModConfig> configs = new CopyOnWriteArrayList<>();
    /** Extension points (e.g. the config screen factory) of each mod, by their class. */
    public final Map<String, Map<Class<?>, Supplier<?>>> extensionPoints = new ConcurrentHashMap<>();

    public static ModLoadingContext get() { return INSTANCE; }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.add(new ModConfig(type, spec, modId));
    }

    public <T> void registerExtensionPoint(Class<? extends T> point, Supplier<T> extension) {
        extensionPoints.computeIfAbsent(modId, m -> new ConcurrentHashMap<>()).put(point, extension);
    }

    /** The extension a mod registered for a point, or null. */
    @SuppressWarnings("unchecked")
    public <T> T extension(String mod, Class<T> point) {
        Supplier<?> s = extensionPoints.getOrDefault(mod, Map.of()).get(point);
        return s == null ? null : (T) s.get();
    }
}
