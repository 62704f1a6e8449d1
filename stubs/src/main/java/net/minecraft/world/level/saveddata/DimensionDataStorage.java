// Stand-in for Minecraft's DimensionDataStorage (not the real class): only what the mod calls.
package net.minecraft.world.level.saveddata;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

/** The SavedData of a level, by name, loaded from and saved to its data folder. */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final File dataFolder;

    public DimensionDataStorage(File dataFolder) {
        this.dataFolder = dataFolder;
    }

    private File file(String name) { return new File(dataFolder, name + ".dat"); }

    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData d = cache.get(name);
        if (d == null) {
            File f = file(name);
            if (dataFolder != null && f.exists()) {
                try {
                    d = load.apply(NbtIo.readCompressed(f).m_128469_("data"));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            } else {
                d = create.get();
            }
            cache.put(name, d);
        }
        return (T) d;
    }

    /** Writes every dirty SavedData. */
    public synchronized void save() {
        if (dataFolder == null) return;
        for (Map.Entry<String, SavedData> e : cache.entrySet()) e.getValue().save(file(e.getKey()));
    }
}
