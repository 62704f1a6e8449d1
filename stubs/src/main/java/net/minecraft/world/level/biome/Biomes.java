// Stand-in for Minecraft's Biomes (not the real class): only what the mod calls.
package net.minecraft.world.level.biome;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Biomes {
    public static final ResourceKey<Biome> f_48215_ = key("mushroom_fields");

    /** The biome holders made so far, shared by every lookup of the same id. */
    private static final Map<ResourceKey<Biome>, Holder.Reference<Biome>> HOLDERS = new LinkedHashMap<>();

    private static ResourceKey<Biome> key(String name) {
        return ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("minecraft", name));
    }

    /** The holder of a biome id; an id met for the first time gets a plain temperate biome. */
    public static synchronized Holder.Reference<Biome> holder(ResourceLocation id) {
        ResourceKey<Biome> key = ResourceKey.m_135785_(Registries.f_256952_, id);
        return HOLDERS.computeIfAbsent(key, k -> new Holder.Reference<>(k, new Biome(0.5F, 0.5F, 0x91BD59, 0x77AB2F, 0x3F76E4)));
    }
}
