// Stand-in for Forge's ForgeSpawnEggItem (not the real class): only what the mod calls.
package net.minecraftforge.common;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;

/** A spawn egg whose entity type is looked up late, once registries are filled. */
public class ForgeSpawnEggItem extends Item {
    private final Supplier<? extends EntityType<? extends Mob>> typeSupplier;
    private final int backgroundColor;
    private final int highlightColor;

    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor,
                             int highlightColor, Item.Properties props) {
        super(props);
        this.typeSupplier = type;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    public EntityType<? extends Mob> getType() { return typeSupplier.get(); }

    /**
     * SpawnEggItem.useOn: the entity appears on the clicked face (in the clicked block when it has
     * no collision), finalizeSpawn as a spawn egg, and the egg is used up outside creative.
     */
    @Override
    public InteractionResult useOn(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!(level instanceof ServerLevel sl)) return InteractionResult.SUCCESS;
        BlockPos pos = hit.m_82425_();
        BlockPos at = level.m_8055_(pos).blocksMotion() ? pos.m_121945_(hit.m_82434_()) : pos;
        Mob mob = getType().m_20615_(sl);
        if (mob == null) return InteractionResult.PASS;
        mob.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, Mth.m_14177_(sl.f_46441_.m_188501_() * 360.0F), 0.0F);
        mob.m_5616_(mob.m_146908_());
        mob.m_6518_(sl, sl.m_6436_(at), MobSpawnType.SPAWN_EGG, null, null);
        sl.m_7967_(mob);
        if (!player.m_150110_().f_35937_) player.m_21120_(hand).m_41774_(1);
        return InteractionResult.CONSUME;
    }
}
