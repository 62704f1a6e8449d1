// Stand-in for Minecraft's Component (not the real type): only what the mod calls.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent m_237113_(String text) { return MutableComponent.literal(text); }

    static MutableComponent m_237115_(String key) { return MutableComponent.translatable(key, null); }

    static MutableComponent m_237110_(String key, Object... args) { return MutableComponent.translatable(key, null, args); }

    static MutableComponent m_264568_(String key, String fallback) { return MutableComponent.translatable(key, fallback); }

    static MutableComponent m_237119_() { return MutableComponent.literal(""); }

    /** The plain text, translated, with the siblings appended. */
    String getString();

    MutableComponent m_6881_();
}
