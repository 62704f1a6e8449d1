// Stand-in for Minecraft's InventoryMenu (not the real class): only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;

public class InventoryMenu {
    /** BLOCK_ATLAS */
    public static final ResourceLocation f_39692_ = new ResourceLocation("textures/atlas/blocks.png");

    /**
     * broadcastChanges: the game sends changed slots to the client here. The stand-in's client
     * reads the server's inventory, so there is nothing to send.
     */
    public void m_38946_() {
    }
}
