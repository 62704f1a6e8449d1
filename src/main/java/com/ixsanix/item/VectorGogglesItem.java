/*
 * A wearable item that reports EquipmentSlot.HEAD as its slot, hands its use override to the
 * Equipable helper m_269277_, and adds a gray tooltip line keyed on its own description id.
 */
package com.ixsanix.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Vector's goggles, worn in the head slot.
 */
public class VectorGogglesItem extends Item implements Equipable {
    public VectorGogglesItem(Properties p) {
        super(p);
    }

    @Override
    public EquipmentSlot m_40402_() {
        return EquipmentSlot.HEAD;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level l, Player p, InteractionHand h) {
        // Delegates entirely to m_269277_, inherited from the Equipable interface, passing this
        // item along with the level, player and hand.
        return m_269277_(this, l, p, h);
    }

    @Override
    public void m_7373_(ItemStack s, Level l, List<Component> t, TooltipFlag f) {
        // The key is this item's m_5524_ string with .tip appended, so each item of this class
        // needs that translation entry.
        t.add(Component.m_237115_(m_5524_() + ".tip").m_130940_(ChatFormatting.GRAY));
    }
}
