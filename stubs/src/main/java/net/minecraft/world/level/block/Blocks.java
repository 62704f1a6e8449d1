// Stand-in for Minecraft's Blocks (not the real class): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.ForgeRegistries;

public class Blocks {
    /**
     * Air here is a plain Block with the air flag; the game uses its own air block class.
     */
    public static final Block f_50016_ = register("air", new Block(Properties.m_284310_().air()));                         // air
    public static final Block f_50069_ = register("stone", stone(1.5F, 6.0F));                                              // stone
    public static final Block f_50752_ = register("bedrock", new Block(Properties.m_284310_().m_60913_(-1.0F, 3600000.0F)));  // bedrock
    public static final Block f_49996_ = register("iron_ore", stone(3.0F, 3.0F));                                              // iron ore
    public static final Block f_50041_ = register("white_wool", new Block(Properties.m_284310_().m_60978_(0.8F).m_60918_(SoundType.WOOL)));   // white wool
    /**
     * The game's iron block has the metal map colour and metal sound; stone() gives it the stone
     * ones here.
     */
    public static final Block f_50075_ = register("iron_block", stone(5.0F, 6.0F));                                              // iron block
    public static final Block f_50091_ = register("crafting_table", new Block(Properties.m_284310_().m_60978_(2.5F).m_60918_(SoundType.WOOD)));   // crafting table
    public static final Block f_50138_ = register("quartz_block", stone(0.8F, 0.8F));                                              // quartz block
    public static final Block f_50155_ = register("ladder", new LadderBlock(Properties.m_284310_().m_60978_(0.4F).m_60918_(SoundType.LADDER).noOcclusion())); // ladder
    public static final Block f_50209_ = register("glass_pane", new Block(Properties.m_284310_().m_60978_(0.3F).m_60918_(SoundType.GLASS).noOcclusion())); // glass pane
    public static final Block f_50330_ = register("polished_andesite", stone(1.5F, 6.0F));                                              // polished andesite
    public static final Block f_50386_ = register("sea_lantern", new Block(Properties.m_284310_().m_60978_(0.3F).m_60918_(SoundType.GLASS).m_60953_(s -> 15))); // sea lantern
    public static final Block f_50470_ = register("smooth_stone", stone(2.0F, 6.0F));                                              // smooth stone
    public static final Block f_50723_ = register("crying_obsidian", new Block(Properties.m_284310_().m_60913_(50.0F, 1200.0F).m_60953_(s -> 10))); // crying obsidian
    public static final Block f_152504_ = register("oxidized_cut_copper", stone(3.0F, 6.0F));                                             // oxidized cut copper
    public static final Block f_152555_ = register("deepslate_tiles", stone(3.5F, 6.0F));                                             // deepslate tiles
    public static final Block f_152593_ = register("deepslate_bricks", stone(3.5F, 6.0F));                                             // deepslate bricks
    /* The overworld generator's blocks (NoiseBasedChunkGenerator). */
    public static final Block f_50440_ = register("grass_block", new Block(Properties.m_284310_().m_60978_(0.6F)));  // grass block
    public static final Block f_50493_ = register("dirt", new Block(Properties.m_284310_().m_60978_(0.5F))); // dirt
    /**
     * Sand here is a plain Block, so it never falls as the game's sand does.
     */
    public static final Block f_49992_ = register("sand", new Block(Properties.m_284310_().m_60978_(0.5F).m_60918_(SoundType.f_56746_)));   // sand
    public static final Block f_50127_ = register("snow_block", new Block(Properties.m_284310_().m_60978_(0.2F)));   // snow block
    /**
     * Water here is a plain Block holding a source fluid, not the game's liquid block class.
     */
    public static final Block f_49990_ = register("water", new Block(Properties.m_284310_().m_60978_(100.0F).liquid(FluidState.SOURCE))); // water

    /** Registers a vanilla block under minecraft:name, as the game's bootstrap does. */
    private static Block register(String name, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", name), block);
        return block;
    }

    private static Block stone(float hardness, float resistance) {
        return new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(hardness, resistance).m_60999_());
    }
}
