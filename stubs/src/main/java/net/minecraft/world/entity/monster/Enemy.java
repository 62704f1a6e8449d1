// Stand-in for Minecraft's Enemy (not the real type): only what the mod calls.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
