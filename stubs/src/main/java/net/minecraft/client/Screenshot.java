// Stand-in for Minecraft's Screenshot (not the real class): only what the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.io.File;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public class Screenshot {
    /** There is no frame buffer to read back, so no picture is written; the callback says so. */
    public static void m_92295_(File gameDir, String name, RenderTarget target, Consumer<Component> callback) {
        callback.accept(Component.m_237113_("Screenshot " + name + " not taken: the stand-in renders nothing"));
    }
}
