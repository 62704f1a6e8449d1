// Stand-in for Minecraft's ResourceProvider (not the real type): only what the mod calls.
package net.minecraft.server.packs.resources;

import java.io.InputStream;
import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public interface ResourceProvider {
    /** The file of that id, if a pack has it. */
    Optional<Resource> m_213713_(ResourceLocation id);

    /** Files found on the class path under root/namespace/path ("assets" for client packs, "data" for data packs). */
    static ResourceProvider classpath(String root) {
        return id -> {
            String path = root + "/" + id.m_135827_() + "/" + id.m_135815_();
            ClassLoader loader = ResourceProvider.class.getClassLoader();
            URL url = loader.getResource(path);
            if (url == null) return Optional.empty();
            return Optional.of(new Resource(root, () -> {
                InputStream in = loader.getResourceAsStream(path);
                if (in == null) throw new java.io.FileNotFoundException(path);
                return in;
            }));
        };
    }
}
