// Stand-in for Forge's ForgeRegistries (not the real class): only what the mod calls.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * This stub declares only five registries. Forge's class holds many more, such as fluids and menu
 * types.
 */
public class ForgeRegistries {
    public static final ForgeRegistry<Block> BLOCKS = ForgeRegistry.named(new ResourceLocation("minecraft", "block"));
    public static final ForgeRegistry<Item> ITEMS = ForgeRegistry.named(new ResourceLocation("minecraft", "item"));
    public static final ForgeRegistry<EntityType<?>> ENTITY_TYPES =
            ForgeRegistry.named(new ResourceLocation("minecraft", "entity_type"));
    public static final ForgeRegistry<SoundEvent> SOUND_EVENTS =
            ForgeRegistry.named(new ResourceLocation("minecraft", "sound_event"));
    public static final ForgeRegistry<Attribute> ATTRIBUTES =
            ForgeRegistry.named(new ResourceLocation("minecraft", "attribute"));
}
