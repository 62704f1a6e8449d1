// Stand-in for Minecraft's ShaderInstance (not the real class): only what the mod calls.
package net.minecraft.client.renderer;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

/** A shader program that is never compiled: it keeps its name, format, uniforms and samplers. */
public class ShaderInstance implements AutoCloseable {
    private final String name;
    private final VertexFormat format;
    private final Map<String, Uniform> uniforms = new LinkedHashMap<>();
    private final Map<String, Object> samplers = new LinkedHashMap<>();
    private boolean closed;

    public ShaderInstance(ResourceProvider provider, ResourceLocation name, VertexFormat format) throws IOException {
        this(provider, name.toString(), format);
    }

    public ShaderInstance(ResourceProvider provider, String name, VertexFormat format) throws IOException {
        this.name = name;
        this.format = format;
    }

    /** The uniform of that name, created on first use. */
    public Uniform m_173356_(String uniform) { return uniforms.computeIfAbsent(uniform, Uniform::new); }

    public void m_173350_(String sampler, Object texture) { samplers.put(sampler, texture); }

    public Object sampler(String sampler) { return samplers.get(sampler); }

    public String name() { return name; }

    public VertexFormat format() { return format; }

    @Override
    public void close() { closed = true; }
}
