// Stand-in for Minecraft's WorldDataConfiguration (not the real class): only what the mod calls.
package net.minecraft.world.level;

public class WorldDataConfiguration {
    public static final WorldDataConfiguration f_244649_ = new WorldDataConfiguration();
}
