// Stand-in for Minecraft's DamageTypeTags (not the real class): only what the mod calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public class DamageTypeTags {
    public static final TagKey<DamageType> f_268738_ = create("bypasses_invulnerability");
    public static final TagKey<DamageType> f_268549_ = create("is_fall");

    private static TagKey<DamageType> create(String name) {
        return TagKey.m_203882_(Registries.DAMAGE_TYPE, new ResourceLocation("minecraft", name));
    }
}
