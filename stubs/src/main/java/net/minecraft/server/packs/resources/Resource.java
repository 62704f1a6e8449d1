// Stand-in for Minecraft's Resource (not the real class): only what the mod calls.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

/** A file found in a resource or data pack. */
public class Resource {
    private final String sourcePackId;
    private final IoSupplier<InputStream> streamSupplier;

    public Resource(String sourcePackId, IoSupplier<InputStream> streamSupplier) {
        this.sourcePackId = sourcePackId;
        this.streamSupplier = streamSupplier;
    }

    public String sourcePackId() { return sourcePackId; }

    public InputStream m_215507_() throws IOException { return streamSupplier.get(); }
}
