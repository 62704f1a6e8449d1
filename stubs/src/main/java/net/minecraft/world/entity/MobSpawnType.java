// Stand-in for Minecraft's MobSpawnType (not the real type): only what the mod calls.
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL, COMMAND, SPAWN_EGG
}
