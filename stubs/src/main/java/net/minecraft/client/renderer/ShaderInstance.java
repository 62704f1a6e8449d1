// Stand-in for Minecraft's ShaderInstance (not the real class): only what the mod calls.
package net.minecraft.client.renderer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceProvider;

/** A shader program that is never compiled: it keeps its name, format, uniforms and samplers. */
public class ShaderInstance implements AutoCloseable {
    private final String name;
    private final VertexFormat format;
    private final Map<String, Uniform> uniforms = new LinkedHashMap<>();
    private final Map<String, Object> samplers = new LinkedHashMap<>();
    private boolean closed;
    private boolean declared;

    /**
     * A core shader: its JSON (assets/ns/shaders/core/path.json) declares the uniforms, with their
     * starting values, and the samplers; its programs must exist. A missing file is an IOException.
     */
    public ShaderInstance(ResourceProvider provider, ResourceLocation name, VertexFormat format) throws IOException {
        this(provider, name.toString(), format);
        JsonObject json;
        try (Reader in = new InputStreamReader(open(provider, name.m_135827_(), name.m_135815_() + ".json"), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(in).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IOException("Invalid shader " + name + ": " + e.getMessage(), e);
        }
        for (String stage : new String[] {"vertex", "fragment"}) {
            ResourceLocation program = new ResourceLocation(json.get(stage).getAsString());
            open(provider, program.m_135827_(), program.m_135815_() + (stage.equals("vertex") ? ".vsh" : ".fsh")).close();
        }
        declared = true;
        if (json.has("samplers")) {
            for (JsonElement e : json.getAsJsonArray("samplers")) samplers.put(e.getAsJsonObject().get("name").getAsString(), null);
        }
        if (json.has("uniforms")) {
            for (JsonElement e : json.getAsJsonArray("uniforms")) {
                JsonObject u = e.getAsJsonObject();
                JsonArray vals = u.getAsJsonArray("values");
                float[] v = new float[vals.size()];
                for (int i = 0; i < v.length; i++) v[i] = vals.get(i).getAsFloat();
                String uname = u.get("name").getAsString();
                uniforms.put(uname, new Uniform(uname, v));
            }
        }
    }

    private static InputStream open(ResourceProvider provider, String namespace, String file) throws IOException {
        ResourceLocation id = new ResourceLocation(namespace, "shaders/core/" + file);
        Resource r = provider.m_213713_(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
        return r.m_215507_();
    }

    public ShaderInstance(ResourceProvider provider, String name, VertexFormat format) throws IOException {
        this.name = name;
        this.format = format;
    }

    /** The uniform of that name: for a shader read from its JSON, null unless declared there; else made on first use. */
    public Uniform m_173356_(String uniform) { return declared ? uniforms.get(uniform) : uniforms.computeIfAbsent(uniform, Uniform::new); }

    /** The uniforms declared (or used), by name. */
    public Map<String, Uniform> uniforms() { return uniforms; }

    public void m_173350_(String sampler, Object texture) { samplers.put(sampler, texture); }

    public Object sampler(String sampler) { return samplers.get(sampler); }

    public String name() { return name; }

    public VertexFormat format() { return format; }

    @Override
    public void close() { closed = true; }
}
