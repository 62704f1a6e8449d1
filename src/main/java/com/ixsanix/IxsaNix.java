/*
 * Entry point of the mod, built once by Forge when the mod loads. The constructor bootstraps the
 * lunar content and the hero registry, registers a server config and a client config, and attaches
 * each deferred register (blocks, sounds, items, chunk generators, creative tabs, entities) to the
 * mod event bus. Network registration waits for common setup. The id helper makes namespaced
 * resource locations.
 */
package com.ixsanix;

import com.mojang.logging.LogUtils;
import com.ixsanix.client.HudConfig;
import com.ixsanix.hero.HeroRegistry;
import com.ixsanix.lunar.LunarConfig;
import com.ixsanix.lunar.LunarContent;
import com.ixsanix.network.ModNetwork;
import com.ixsanix.registry.ModBlocks;
import com.ixsanix.registry.ModEntities;
import com.ixsanix.registry.ModItems;
import com.ixsanix.registry.ModSounds;
import com.ixsanix.world.ModDimensions;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(IxsaNix.MODID)
public class IxsaNix {
    public static final String MODID = "ixsanix";
    public static final Logger LOGGER = LogUtils.getLogger();

    public IxsaNix() {
        // The mod-specific event bus: deferred registers and lifecycle listeners must be attached
        // here, not on the game-wide bus.
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();

        // Lunar content and its server config
        LunarContent.bootstrap();
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, LunarConfig.SPEC);

        ModBlocks.BLOCKS.register(bus);
        ModSounds.SOUNDS.register(bus);
        ModItems.ITEMS.register(bus);
        ModDimensions.CHUNK_GENERATORS.register(bus);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, HudConfig.SPEC);
        ModItems.TABS.register(bus);
        ModEntities.ENTITIES.register(bus);
        bus.addListener(this::commonSetup);
        HeroRegistry.bootstrap();
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // Common setup may run in parallel with other mods, so enqueueWork defers packet
        // registration to the main thread.
        event.enqueueWork(ModNetwork::register);
    }

    /**
     * Example: id("moon") yields the location "ixsanix:moon".
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation(MODID, path);
    }
}
