// Stand-in for Minecraft's Equipable (not the real type): only what the mod calls.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface Equipable {
    /** getEquipmentSlot */
    EquipmentSlot m_40402_();

    /**
     * swapWithEquipmentSlot: the held stack goes into the armour slot of the player's inventory,
     * and what was worn there comes into the hand.
     */
    default InteractionResultHolder<ItemStack> m_269277_(Item item, Level level, Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        List<ItemStack> armor = player.m_150109_().f_35975_;
        int index = switch (m_40402_().name()) {
            case "FEET" -> 0;
            case "LEGS" -> 1;
            case "CHEST" -> 2;
            default -> 3;
        };
        ItemStack worn = armor.get(index);
        if (!worn.m_41619_() && worn.m_41720_() == held.m_41720_() && worn.m_41613_() == held.m_41613_()) {
            return InteractionResultHolder.m_19100_(held);
        }
        ItemStack toHand = worn.m_41619_() ? held : worn.m_41777_();
        armor.set(index, held.m_41777_());
        held.m_41764_(0);
        player.m_21008_(hand, toHand);
        return InteractionResultHolder.m_19092_(toHand, level.f_46443_);
    }
}
