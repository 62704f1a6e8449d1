// Stand-in for Minecraft's ViewArea (not the real class): only what the mod calls.
package net.minecraft.client.renderer;

/** Target of the mod's ViewAreaAccessor mixin; the stand-in holds no render chunks. */
public class ViewArea {
}
