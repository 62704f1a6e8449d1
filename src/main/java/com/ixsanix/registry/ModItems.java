/*
 * Declares the mod's items and its single creative tab through two deferred registers, with every
 * item built lazily inside its supplier. Block items are not listed here; ModBlocks.reg adds them
 * to ITEMS under each block's name. The tab's display callback first hands its output to
 * LunarContent.creative, then adds this class's items and ModBlocks' blocks in a fixed order, so
 * an item appears in the tab only once it is also added to that callback.
 */
package com.ixsanix.registry;

import com.ixsanix.item.ChroniclesItem;
import com.ixsanix.item.HeroOriginItem;
import com.ixsanix.item.VectorGogglesItem;
import com.ixsanix.lunar.LunarContent;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "ixsanix");
    /**
     * Creative tabs are created from a key in Registries rather than from ForgeRegistries, unlike
     * ITEMS above.
     */
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "ixsanix");

    // HERO ORIGIN ITEMS
    public static final RegistryObject<Item> PULSAR_HEART = ITEMS.register("pulsar_heart", () ->
            new HeroOriginItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_(), "ixsanix:zenit", "pulsar_heart"));
    /**
     * Like PULSAR_HEART above and ABSORBER_CORE below, this passes the same Properties chain, then
     * a namespaced string, then a second string equal to its own registry name; a new hero origin
     * item should keep that second argument matched to its id.
     */
    public static final RegistryObject<Item> SECOND_SHARD = ITEMS.register("second_shard", () ->
            new HeroOriginItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_(), "ixsanix:echo", "second_shard"));
    public static final RegistryObject<Item> SELENITE_SHARD = ITEMS.register("selenite_shard", () ->
            new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    //EGGS
    public static final RegistryObject<Item> MOON_CRAWLER_SPAWN_EGG = ITEMS.register("moon_crawler_spawn_egg", () ->
            new ForgeSpawnEggItem(ModEntities.MOON_CRAWLER, 0x8E887C, 0x4FD6FF, new Item.Properties()));
    /**
     * Spawn eggs take the RegistryObject itself as a supplier, so the entity type is resolved
     * later rather than while the item is built. The two hex ints are the egg's base and spot
     * colours.
     */
    public static final RegistryObject<Item> SELENITE_SPAWN_EGG = ITEMS.register("selenite_spawn_egg", () ->
            new ForgeSpawnEggItem(ModEntities.SELENITE, 0xB9B6CC, 0x7FF4FF, new Item.Properties()));
    public static final RegistryObject<Item> ABSORBER_CORE = ITEMS.register("absorber_core", () ->
            new HeroOriginItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_(), "ixsanix:vector", "absorber_core"));
    /**
     * This is the only item here that passes 16 to m_41487_; the other items that call it pass 1.
     */
    public static final RegistryObject<Item> VECTOR_REPAIR_KIT = ITEMS.register("vector_repair_kit", () ->
            new Item(new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> VECTOR_GOGGLES = ITEMS.register("vector_goggles", () ->
            new VectorGogglesItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> VECTOR_BLUEPRINT = ITEMS.register("vector_blueprint", () ->
            new net.minecraft.world.item.Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)) {
                // This adds one gray line from the key "item.ixsanix.vector_blueprint.tip",
                // so the lang files need that key.
                @Override
                public void m_7373_(ItemStack stack, Level level, java.util.List<Component> tooltip, TooltipFlag flag) {
                    tooltip.add(net.minecraft.network.chat.Component.m_237115_("item.ixsanix.vector_blueprint.tip").m_130940_(ChatFormatting.GRAY));
                }});
    public static final RegistryObject<Item> PULSAR_CHRONICLES = ITEMS.register("pulsar_chronicles", () ->
            new ChroniclesItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> DOCTOR_VECTOR_SPAWN_EGG = ITEMS.register("doctor_vector_spawn_egg", () ->
            new ForgeSpawnEggItem(ModEntities.DOCTOR_VECTOR, 0xFFC23A, 0xE0402A, new Item.Properties()));

    /**
     * The tab is built when the TABS register fires. Its title Component uses the key
     * "itemGroup.ixsanix", which the lang files therefore need. Its icon lambda makes a new
     * PULSAR_HEART stack on each call, so PULSAR_HEART must be registered before the tab is drawn.
     */
    public static final RegistryObject<CreativeModeTab> TAB = TABS.register("main", () ->
            CreativeModeTab.m_257815_()
                    .m_257941_(net.minecraft.network.chat.Component.m_237115_("itemGroup.ixsanix"))
                    .m_257737_(() -> new ItemStack(PULSAR_HEART.get()))
                    .m_257501_((params, out) -> {
                        // LunarContent receives the output first, so anything it adds comes before
                        // the entries below. The call order that follows sets the order of the
                        // rest.
                        com.ixsanix.lunar.LunarContent.creative(out);
                        out.m_246326_(PULSAR_HEART.get());
                        out.m_246326_(SECOND_SHARD.get());
                        // Blocks are passed directly; they have item forms because ModBlocks.reg
                        // registers a BlockItem under each block's name.
                        out.m_246326_(ModBlocks.MOON_REGOLITH.get());
                        out.m_246326_(ModBlocks.MOON_ROCK.get());
                        out.m_246326_(ModBlocks.MOON_BASALT.get());
                        out.m_246326_(SELENITE_SHARD.get());
                        out.m_246326_(MOON_CRAWLER_SPAWN_EGG.get());
                        out.m_246326_(SELENITE_SPAWN_EGG.get());
                        out.m_246326_(PULSAR_CHRONICLES.get());
                        out.m_246326_(ABSORBER_CORE.get());
                        out.m_246326_(VECTOR_REPAIR_KIT.get());
                        out.m_246326_(VECTOR_GOGGLES.get());
                        out.m_246326_(VECTOR_BLUEPRINT.get());
                        // All get() calls in this callback run only when the tab's contents are
                        // built, after every register has fired, never during class
                        // initialisation.
                        out.m_246326_(DOCTOR_VECTOR_SPAWN_EGG.get());
                    })
                    .m_257652_());

    private ModItems() {}
}
