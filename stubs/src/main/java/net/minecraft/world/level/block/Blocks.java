// Stand-in for Minecraft's Blocks (not the real class): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.MapColor;

public class Blocks {
    public static final Block f_50016_ = new Block(Properties.m_284310_().air());                         // air
    public static final Block f_50069_ = stone(1.5F, 6.0F);                                              // stone
    public static final Block f_50752_ = new Block(Properties.m_284310_().m_60913_(-1.0F, 3600000.0F));  // bedrock
    public static final Block f_49996_ = stone(3.0F, 3.0F);                                              // iron ore
    public static final Block f_50041_ = new Block(Properties.m_284310_().m_60978_(0.8F).m_60918_(SoundType.WOOL));   // white wool
    public static final Block f_50075_ = stone(5.0F, 6.0F);                                              // iron block
    public static final Block f_50091_ = new Block(Properties.m_284310_().m_60978_(2.5F).m_60918_(SoundType.WOOD));   // crafting table
    public static final Block f_50138_ = stone(0.8F, 0.8F);                                              // quartz block
    public static final Block f_50155_ = new LadderBlock(Properties.m_284310_().m_60978_(0.4F).m_60918_(SoundType.LADDER).noOcclusion()); // ladder
    public static final Block f_50209_ = new Block(Properties.m_284310_().m_60978_(0.3F).m_60918_(SoundType.GLASS).noOcclusion()); // glass pane
    public static final Block f_50330_ = stone(1.5F, 6.0F);                                              // polished andesite
    public static final Block f_50386_ = new Block(Properties.m_284310_().m_60978_(0.3F).m_60918_(SoundType.GLASS).m_60953_(s -> 15)); // sea lantern
    public static final Block f_50470_ = stone(2.0F, 6.0F);                                              // smooth stone
    public static final Block f_50723_ = new Block(Properties.m_284310_().m_60913_(50.0F, 1200.0F).m_60953_(s -> 10)); // crying obsidian
    public static final Block f_152504_ = stone(3.0F, 6.0F);                                             // oxidized cut copper
    public static final Block f_152555_ = stone(3.5F, 6.0F);                                             // deepslate tiles
    public static final Block f_152593_ = stone(3.5F, 6.0F);                                             // deepslate bricks

    private static Block stone(float hardness, float resistance) {
        return new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(hardness, resistance).m_60999_());
    }
}
