// Stand-in for Minecraft's AbstractTexture (not the real class): only what the mod calls.
package net.minecraft.client.renderer.texture;

/** A texture with an id and its filter mode; nothing is uploaded to a GPU. */
public abstract class AbstractTexture implements AutoCloseable {
    private static int nextId = 1;
    private int id = -1;
    protected boolean blur, mipmap;

    public void m_117960_(boolean blur, boolean mipmap) {
        this.blur = blur;
        this.mipmap = mipmap;
    }

    public int m_117963_() {
        if (id == -1) id = nextId++;
        return id;
    }

    @Override
    public void close() { id = -1; }
}
