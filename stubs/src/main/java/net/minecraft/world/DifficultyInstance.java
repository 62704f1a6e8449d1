// Stand-in for Minecraft's DifficultyInstance (not the real class): only what the mod calls.
package net.minecraft.world;

/** The difficulty at a place and time. */
public class DifficultyInstance {
    private final Difficulty base;
    private final long levelTime;
    private final long chunkInhabitedTime;
    private final float moonBrightness;

    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
        this.base = base;
        this.levelTime = levelTime;
        this.chunkInhabitedTime = chunkInhabitedTime;
        this.moonBrightness = moonBrightness;
    }

    public Difficulty getDifficulty() { return base; }
}
