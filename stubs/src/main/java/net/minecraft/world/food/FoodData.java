// Stand-in for Minecraft's FoodData (not the real class): only what the mod calls.
package net.minecraft.world.food;

import net.minecraft.nbt.CompoundTag;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;

    /** getFoodLevel */
    public int m_38702_() {
        return foodLevel;
    }

    /** eat */
    public void m_38707_(int nutrition, float saturationModifier) {
        foodLevel = Math.min(nutrition + foodLevel, 20);
        saturationLevel = Math.min(saturationLevel + nutrition * saturationModifier * 2.0F, foodLevel);
    }

    /** readAdditionalSaveData */
    public void m_38715_(CompoundTag tag) {
        // The game also saves and loads an exhaustion level and a food tick timer, which this stub
        // does not keep.
        if (!tag.m_128441_("foodLevel")) return;
        foodLevel = tag.m_128451_("foodLevel");
        saturationLevel = tag.m_128457_("foodSaturationLevel");
    }

    /** addAdditionalSaveData */
    public void m_38719_(CompoundTag tag) {
        tag.m_128405_("foodLevel", foodLevel);
        tag.m_128350_("foodSaturationLevel", saturationLevel);
    }

    /** needsFood */
    public boolean m_38721_() {
        return foodLevel < 20;
    }
}
