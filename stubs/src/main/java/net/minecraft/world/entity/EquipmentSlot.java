// Stand-in for Minecraft's EquipmentSlot (not the real type): only what the mod calls.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    HEAD
}
