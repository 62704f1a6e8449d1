/*
 * An item that opens the codex through ClientHooks and plays a sound for the player when used, and
 * adds one gray translated line to its tooltip.
 */
package com.ixsanix.item;

import com.ixsanix.client.ClientHooks;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

@SuppressWarnings("null")
public class ChroniclesItem extends Item {
    public ChroniclesItem(Properties p) {
        super(p);
    }

    @Override
    @SuppressWarnings("resource")
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (level.f_46443_) {
            // DistExecutor resolves the ClientHooks reference inside the supplier only on the
            // client distribution, so that class is never touched on a dedicated server.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> ClientHooks::openCodex);
        }
        player.m_5496_(SoundEvents.f_11713_, 1.0F, 1.0F);
        // Returns the stack in the used hand, with the result tied to the same f_46443_ flag that
        // gates the codex.
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.m_237115_("item.ixsanix.pulsar_chronicles.tip").m_130940_(ChatFormatting.GRAY));
    }
}
