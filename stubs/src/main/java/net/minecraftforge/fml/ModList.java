// Stand-in for Forge's ModList (not the real class): only what the mod calls.
package net.minecraftforge.fml;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    /** Ids of the loaded mods; the launcher adds the mod's own id when it loads it, and those given with --with. */
    public final Set<String> mods = ConcurrentHashMap.newKeySet();

    private ModList() {
        mods.add("minecraft");
        mods.add("forge");
    }

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return mods.contains(modId); }
}
