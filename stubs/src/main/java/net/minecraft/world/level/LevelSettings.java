// Stand-in for Minecraft's LevelSettings (not the real class): only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.world.Difficulty;

/**
 * Holds the settings a new world is created with; the constructor stores each argument unchanged.
 */
public class LevelSettings {
    public final String levelName;
    public final GameType gameType;
    public final boolean hardcore;
    public final Difficulty difficulty;
    public final boolean allowCommands;
    public final GameRules gameRules;
    public final WorldDataConfiguration dataConfiguration;

    public LevelSettings(String levelName, GameType gameType, boolean hardcore, Difficulty difficulty,
                         boolean allowCommands, GameRules gameRules, WorldDataConfiguration dataConfiguration) {
        this.levelName = levelName;
        this.gameType = gameType;
        this.hardcore = hardcore;
        this.difficulty = difficulty;
        this.allowCommands = allowCommands;
        this.gameRules = gameRules;
        this.dataConfiguration = dataConfiguration;
    }
}
