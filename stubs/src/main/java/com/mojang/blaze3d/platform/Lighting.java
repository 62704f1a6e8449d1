// Stand-in for Minecraft's Lighting (not the real class): only what the mod calls.
package com.mojang.blaze3d.platform;

/** Which light setup is active: the level's, or the flat one used for entities in a GUI. */
public class Lighting {
    private static String setup = "level";

    public static void m_166384_() { setup = "entity_in_inventory"; }

    public static void m_84931_() { setup = "items_3d"; }

    public static String current() { return setup; }
}
