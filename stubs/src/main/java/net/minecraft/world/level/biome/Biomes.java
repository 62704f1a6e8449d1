// Stand-in for Minecraft's Biomes (not the real class): only what the mod calls.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;
import net.minecraftforge.common.Tags;

/**
 * The biomes of the world (the biome registry the levels' RegistryAccess holds): the overworld's
 * with their climate, colours and vanilla tags, then any id met later (e.g. in a dimension's JSON).
 */
public class Biomes {
    /** The biome registry; numeric ids follow registration order. */
    public static final MappedRegistry<Biome> REGISTRY = new MappedRegistry<>(Registries.f_256952_);

    public static final ResourceKey<Biome> f_48215_ = key("mushroom_fields");

    static {
        // In the game, Biomes only declares keys, and biome data comes from the registry bootstrap
        // or data packs; here this block registers each biome itself, with fixed climate, colours
        // and tags.
        define("the_void", 0.5F, 0.5F, 0x8EB971, 0x71A74D, 0x3F76E4);
        define("plains", 0.8F, 0.4F, 0x91BD59, 0x77AB2F, 0x3F76E4);
        define("forest", 0.7F, 0.8F, 0x79C05A, 0x59AE30, 0x3F76E4, BiomeTags.f_207611_);
        define("birch_forest", 0.6F, 0.6F, 0x88BB67, 0x6BA941, 0x3F76E4, BiomeTags.f_207611_);
        define("dark_forest", 0.7F, 0.8F, 0x507A32, 0x59AE30, 0x3F76E4, BiomeTags.f_207611_);
        define("taiga", 0.25F, 0.8F, 0x86B783, 0x68A464, 0x3F76E4, BiomeTags.f_207609_, BiomeTags.f_207611_);
        define("snowy_taiga", -0.5F, 0.4F, 0x80B497, 0x60A17B, 0x3D57D6, BiomeTags.f_207609_, Tags.Biomes.IS_SNOWY);
        define("snowy_plains", 0.0F, 0.5F, 0x80B497, 0x60A17B, 0x3F76E4, Tags.Biomes.IS_SNOWY);
        define("desert", 2.0F, 0.0F, 0xBFB755, 0xAEA42A, 0x3F76E4, Tags.Biomes.IS_DESERT);
        define("savanna", 2.0F, 0.0F, 0xBFB755, 0xAEA42A, 0x3F76E4, BiomeTags.f_215816_);
        define("badlands", 2.0F, 0.0F, 0x90814D, 0x9E814D, 0x3F76E4, BiomeTags.f_207607_);
        define("jungle", 0.95F, 0.9F, 0x59C93C, 0x30BB0B, 0x3F76E4, BiomeTags.f_207610_);
        define("swamp", 0.8F, 0.9F, 0x6A7039, 0x6A7039, 0x617B64, Tags.Biomes.IS_SWAMP);
        define("windswept_hills", 0.2F, 0.3F, 0x8AB689, 0x6DA36B, 0x3F76E4);
        define("cherry_grove", 0.5F, 0.8F, 0xB6DB61, 0xB6DB61, 0x5DB7EF, BiomeTags.f_207606_);
        define("snowy_slopes", -0.3F, 0.9F, 0x80B497, 0x60A17B, 0x3F76E4, BiomeTags.f_207606_, Tags.Biomes.IS_SNOWY);
        define("jagged_peaks", -0.7F, 0.9F, 0x80B497, 0x60A17B, 0x3F76E4, BiomeTags.f_207606_, Tags.Biomes.IS_SNOWY);
        define("stony_peaks", 1.0F, 0.3F, 0x9ABE4B, 0x82AC1E, 0x3F76E4, BiomeTags.f_207606_);
        define("beach", 0.8F, 0.4F, 0x91BD59, 0x77AB2F, 0x3F76E4, BiomeTags.f_207604_);
        define("snowy_beach", 0.05F, 0.3F, 0x83B593, 0x64A278, 0x3D57D6, BiomeTags.f_207604_, Tags.Biomes.IS_SNOWY);
        define("river", 0.5F, 0.5F, 0x8EB971, 0x71A74D, 0x3F76E4, BiomeTags.f_207605_);
        define("frozen_river", 0.0F, 0.5F, 0x80B497, 0x60A17B, 0x3938C9, BiomeTags.f_207605_, Tags.Biomes.IS_SNOWY);
        define("ocean", 0.5F, 0.5F, 0x8EB971, 0x71A74D, 0x3F76E4, BiomeTags.f_207603_);
        define("deep_ocean", 0.5F, 0.5F, 0x8EB971, 0x71A74D, 0x3F76E4, BiomeTags.f_207603_, BiomeTags.f_207602_);
        define("warm_ocean", 0.5F, 0.5F, 0x8EB971, 0x71A74D, 0x43D5EE, BiomeTags.f_207603_);
        define("frozen_ocean", 0.0F, 0.5F, 0x80B497, 0x60A17B, 0x3938C9, BiomeTags.f_207603_, Tags.Biomes.IS_SNOWY);
        define("mushroom_fields", 0.9F, 1.0F, 0x55C93F, 0x2BBB0F, 0x3F76E4);
    }

    private static ResourceKey<Biome> key(String name) {
        return ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("minecraft", name));
    }

    @SafeVarargs
    private static void define(String name, float temperature, float downfall, int grass, int foliage, int water,
                               TagKey<Biome>... tags) {
        Holder.Reference<Biome> h = REGISTRY.register(new ResourceLocation("minecraft", name),
                new Biome(temperature, downfall, grass, foliage, water));
        h.tags().addAll(java.util.List.of(tags));
    }

    /** The holder of a biome id; an id met for the first time gets a plain temperate biome. */
    public static synchronized Holder.Reference<Biome> holder(ResourceLocation id) {
        // An id not yet registered is added on the spot with 0.5 temperature and downfall, whereas
        // a lookup in the game's registry finds no holder for it.
        return REGISTRY.get(id).orElseGet(() -> REGISTRY.register(id, new Biome(0.5F, 0.5F, 0x91BD59, 0x77AB2F, 0x3F76E4)));
    }

    /** The holder of a vanilla biome by its path, e.g. "plains". */
    public static Holder.Reference<Biome> holder(String name) {
        return holder(new ResourceLocation("minecraft", name));
    }
}
