// Stand-in for Minecraft's Villager (not the real class): only what the mod calls.
package net.minecraft.world.entity.npc;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Villager extends AgeableMob {
    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    /** mobInteract: the game opens trading (or shakes its head without offers); the click is used either way. */
    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        return InteractionResult.m_19078_(m_9236_().f_46443_);
    }
}
