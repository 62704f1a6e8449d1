// Stand-in for Forge's ConfigScreenHandler (not the real class): only what the mod calls.
package net.minecraftforge.client;

import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class ConfigScreenHandler {
    /** The extension point behind a mod list's "Config" button. */
    public record ConfigScreenFactory(BiFunction<Minecraft, Screen, Screen> screenFunction) { }
}
