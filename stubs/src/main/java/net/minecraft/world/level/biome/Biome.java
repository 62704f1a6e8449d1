// Stand-in for Minecraft's Biome (not the real class): only what the mod calls.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

public class Biome {
    private final float temperature;
    private final float downfall;
    private final int grassColor;
    private final int foliageColor;
    private final int waterColor;

    public Biome(float temperature, float downfall, int grassColor, int foliageColor, int waterColor) {
        this.temperature = temperature;
        this.downfall = downfall;
        this.grassColor = grassColor;
        this.foliageColor = foliageColor;
        this.waterColor = waterColor;
    }

    public float m_47554_() { return temperature; }

    /** Temperature at a position: it drops with height above y 80. */
    public float getTemperature(BlockPos pos) {
        return pos.m_123342_() > 80 ? temperature - (pos.m_123342_() - 80) * 0.05F / 40.0F : temperature;
    }

    public boolean m_198904_(BlockPos pos) { return getTemperature(pos) < 0.15F; }

    public int m_47464_(double x, double z) { return grassColor; }

    public int m_47542_() { return foliageColor; }

    public int m_47560_() { return waterColor; }
}
