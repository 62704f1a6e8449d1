/*
 * Registers the lunar blocks, their block items, three standalone items and three entity types
 * into the shared ModBlocks, ModItems and ModEntities registers, all as static fields created when
 * the class initializes. Interactive blocks and the journal forward server-side use to
 * LunarQuests. A block passes its registry name, so quest code can tell blocks apart. creative
 * lists the blocks and items for a creative tab.
 */
package com.ixsanix.lunar;

import com.ixsanix.registry.ModBlocks;
import com.ixsanix.registry.ModEntities;
import com.ixsanix.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.registries.RegistryObject;

public final class LunarContent {
    /**
     * Arguments are registry name, interactive flag, hardness and fixed light level; CRYSTAL glows
     * at 11, and neither it nor ICE reacts to use.
     */
    public static final RegistryObject<Block> CRYSTAL = block("lunar_crystal", false, 1.7f, 11);
    public static final RegistryObject<Block> ICE = block("polar_ice", false, .6f, 0);
    public static final RegistryObject<Block> BOARD = block("lunar_board", true, 4, 5);
    public static final RegistryObject<Block> RELAY = block("lunar_relay", true, 4, 7);
    public static final RegistryObject<Block> CACHE = block("lunar_cache", true, 3, 2);
    public static final RegistryObject<Block> ANCIENT_RELAY = block("ancient_relay", true, 8, 9);
    public static final RegistryObject<Block> BEACON = block("landing_beacon", true, 4, 12);
    public static final RegistryObject<Block> CHARGER = block("lunar_charger", true, 4, 6);
    public static final RegistryObject<Block> SCANNER = block("lunar_scanner", true, 4, 5);
    public static final RegistryObject<Item> FRAGMENT = ModItems.ITEMS.register("relic_fragment", () -> new Item(new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> RATION = ModItems.ITEMS.register("lunar_ration", () -> new Item(new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(6).m_38758_(.7f).m_38767_())));
    /**
     * Stacks to one; only a ServerPlayer opens the quest screen, while both sides return the held
     * stack with a result tied to the level's client flag.
     */
    public static final RegistryObject<Item> JOURNAL = ModItems.ITEMS.register("lunar_journal", () -> new Item(new Item.Properties().m_41487_(1)) {
        public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
            if (player instanceof ServerPlayer sp) LunarQuests.open(sp);
            return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
        }
    });
    public static final RegistryObject<EntityType<LunarCitizen>> CITIZEN = ModEntities.ENTITIES.register("lunar_citizen", () -> EntityType.Builder.m_20704_(LunarCitizen::new, MobCategory.CREATURE).m_20699_(.6f, 2.4f).m_20702_(10).m_20712_("lunar_citizen"));
    public static final RegistryObject<EntityType<LunarMite>> MITE = ModEntities.ENTITIES.register("lunar_mite", () -> EntityType.Builder.m_20704_(LunarMite::new, MobCategory.CREATURE).m_20699_(.6f, .45f).m_20702_(8).m_20712_("lunar_mite"));
    /**
     * WARDEN alone is a MONSTER and carries one extra builder call beyond the calls the other two
     * share.
     */
    public static final RegistryObject<EntityType<LunarWarden>> WARDEN = ModEntities.ENTITIES.register("lunar_warden", () -> EntityType.Builder.m_20704_(LunarWarden::new, MobCategory.MONSTER).m_20699_(1.4f, 3.1f).m_20702_(12).m_20719_().m_20712_("lunar_warden"));

    /**
     * Registers a block and a BlockItem under the same name. Interactive blocks get 1200 as the
     * second strength value instead of 6. The light function ignores the state, so the light level
     * is constant.
     */
    private static RegistryObject<Block> block(String name, boolean interactive, float hardness, int light) {
        RegistryObject<Block> b = ModBlocks.BLOCKS.register(name, () -> new Block(BlockBehaviour.Properties.m_284310_().m_60913_(hardness, interactive?1200:6).m_60918_(SoundType.f_56742_).m_60953_(s -> light)) {
            public InteractionResult m_6227_(BlockState s, Level l, BlockPos p, Player pl, InteractionHand h, BlockHitResult hit) {
                // Non-interactive blocks and off-hand clicks pass, so only a main-hand click on an
                // interactive block reaches LunarQuests.
                if (!interactive) return InteractionResult.PASS;
                if (h != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
                if (pl instanceof ServerPlayer sp) LunarQuests.block(sp, p, name);
                return InteractionResult.m_19078_(l.f_46443_);
            }
        });
        // b.get() sits inside the supplier, so it resolves only when the item is built, not while
        // this static initializer runs.
        ModItems.ITEMS.register(name, () -> new BlockItem(b.get(), new Item.Properties()));
        return b;
    }

    /** Forces this class to initialize so its registry entries are registered. */
    public static void bootstrap() { }

    /**
     * Adds the nine blocks in list order, then FRAGMENT, RATION and JOURNAL.
     */
    public static void creative(CreativeModeTab.Output out) { for (RegistryObject<Block> b : List.of(CRYSTAL, ICE, BOARD, RELAY, CACHE, ANCIENT_RELAY, BEACON, CHARGER, SCANNER)) out.m_246326_(b.get()); out.m_246326_(FRAGMENT.get()); out.m_246326_(RATION.get()); out.m_246326_(JOURNAL.get()); }

    private LunarContent() { }
}
