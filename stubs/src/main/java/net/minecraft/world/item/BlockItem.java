// Stand-in for Minecraft's BlockItem (not the real class): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        Block.ITEM_BY_BLOCK.put(block, this); // registerBlocks: the block's item form
    }

    /**
     * useOn: places the block into the clicked block if that is air or liquid, else beside the
     * clicked face, where no living entity stands; Forge's EntityPlaceEvent may cancel (the old
     * block comes back). The client only predicts: the server places.
     */
    @Override
    public InteractionResult useOn(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.m_82425_();
        if (!replaceable(level.m_8055_(pos))) pos = pos.m_121945_(hit.m_82434_());
        BlockState old = level.m_8055_(pos), state = block.m_49966_();
        if (!replaceable(old) || !level.m_45976_(LivingEntity.class, new AABB(pos)).isEmpty()) return InteractionResult.FAIL;
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (!level.m_7731_(pos, state, 11)) return InteractionResult.FAIL;
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(new BlockSnapshot(level, pos, old), state, player))) {
            level.m_7731_(pos, old, 3);
            return InteractionResult.FAIL;
        }
        if (!player.m_150110_().f_35937_) player.m_21120_(hand).m_41774_(1);
        return InteractionResult.CONSUME;
    }

    /** getDescriptionId: a block's item is named by its block, "block.<namespace>.<path>". */
    @Override
    public String m_5524_() {
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(block);
        return key == null ? super.m_5524_() : "block." + key.m_135827_() + "." + key.m_135815_();
    }

    private static boolean replaceable(BlockState s) {
        return s.m_60795_() || !s.m_60819_().m_76178_();
    }
}
