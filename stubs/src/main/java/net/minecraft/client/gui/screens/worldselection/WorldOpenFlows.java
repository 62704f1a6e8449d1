// Stand-in for Minecraft's WorldOpenFlows (not the real class): only what the mod calls.
package net.minecraft.client.gui.screens.worldselection;

import java.util.function.Function;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldOptions;

/** Requests to open or create a single-player world; the launcher starts the world asked for. */
public class WorldOpenFlows {
    /** A world asked for: a save to open, or a fresh one with its settings. */
    public record Request(String levelId, boolean fresh, LevelSettings settings, WorldOptions options,
                          Function<RegistryAccess, WorldDimensions> dimensions) {}

    public Request pending;

    /** loadLevel(parent, levelId) */
    public void m_233133_(Screen parent, String levelId) {
        pending = new Request(levelId, false, null, null, null);
    }

    /** createFreshLevel(levelId, settings, options, dimensions) */
    public void m_233157_(String levelId, LevelSettings settings, WorldOptions options,
                          Function<RegistryAccess, WorldDimensions> dimensions) {
        pending = new Request(levelId, true, settings, options, dimensions);
    }
}
