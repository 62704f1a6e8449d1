// Stand-in for Forge's ForgeGui (not the real class): only what the mod calls.
package net.minecraftforge.client.gui.overlay;

public class ForgeGui {
}
