/*
 * Declares three blocks for the "ixsanix" namespace through a deferred block register, and for
 * each one the private helper also queues a block item of the same name in ModItems.ITEMS. Each
 * Properties chain runs inside its supplier, so no block or item object exists until its register
 * fires, and neither register yields entries until it has been attached to the mod event bus.
 */
package com.ixsanix.registry;

import java.util.function.Supplier;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {
    /**
     * Declared before the block fields because static fields initialise in textual order and every
     * reg call below uses BLOCKS; moved lower, it would still be null when those calls run.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "ixsanix");

    public static final RegistryObject<Block> MOON_REGOLITH = reg("moon_regolith", () ->
            new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283779_)
                    .m_60978_(0.6f)
                    .m_60918_(SoundType.f_56746_)));

    public static final RegistryObject<Block> MOON_ROCK = reg("moon_rock", () ->
            new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283947_)
                    .m_60913_(1.5f, 6.0f)
                    .m_60999_()
                    .m_60918_(SoundType.f_56742_)));

    public static final RegistryObject<Block> MOON_BASALT = reg("moon_basalt", () ->
            new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283818_)
                    .m_60913_(1.25f, 4.2f)
                    .m_60999_()
                    .m_60918_(SoundType.f_56718_)));

    /**
     * The item supplier calls ro.get() lazily because, when reg runs during class initialisation,
     * the block is not registered yet and an eager get would fail. By the time the item lambda
     * runs, blocks have already been registered. Because both entries use the same name, the block
     * and its item share one registry id.
     */
    private static RegistryObject<Block> reg(String name, Supplier<Block> supplier) {
        RegistryObject<Block> ro = BLOCKS.register(name, supplier);
        ModItems.ITEMS.register(name, () -> new BlockItem(ro.get(), new Item.Properties()));
        return ro;
    }

    private ModBlocks() {}
}
