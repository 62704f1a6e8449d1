// Stand-in for Minecraft's GameRenderer (not the real class): only what the mod calls.
package net.minecraft.client.renderer;

import java.io.IOException;
import java.io.UncheckedIOException;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Camera;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = builtin("position_color", DefaultVertexFormat.f_85815_);
    private static final ShaderInstance POSITION_TEX = builtin("position_tex", DefaultVertexFormat.f_85817_);
    private static final ShaderInstance POSITION_TEX_COLOR = builtin("position_tex_color", DefaultVertexFormat.f_85819_);
    private final Camera mainCamera = new Camera();

    /**
     * Builds a shader that reads no file, unlike the game, which loads and compiles its core
     * shaders from resources.
     */
    private static ShaderInstance builtin(String name, VertexFormat format) {
        try {
            return new ShaderInstance(null, name, format);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Camera m_109153_() { return mainCamera; }

    public static ShaderInstance m_172811_() { return POSITION_COLOR; }

    public static ShaderInstance m_172817_() { return POSITION_TEX; }

    public static ShaderInstance m_172820_() { return POSITION_TEX_COLOR; }
}
