// Stand-in for Minecraft's TextureManager (not the real class): only what the mod calls.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();

    public void m_118495_(ResourceLocation id, AbstractTexture texture) {
        AbstractTexture old = byPath.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    /** The registered texture, or a plain one registered for a location on first use. */
    public AbstractTexture m_118506_(ResourceLocation id) {
        return byPath.computeIfAbsent(id, SimpleTexture::new);
    }
}
