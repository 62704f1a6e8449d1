// Stand-in for Minecraft's MobEffect (not the real class): only what the mod calls.
package net.minecraft.world.effect;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final String name;

    public MobEffect(MobEffectCategory category, int color) {
        this(category, color, "effect");
    }

    MobEffect(MobEffectCategory category, int color, String name) {
        this.category = category;
        this.color = color;
        this.name = name;
    }

    @Override
    public String toString() { return "effect.minecraft." + name + " (" + category + ", #" + Integer.toHexString(color) + ")"; }
}
