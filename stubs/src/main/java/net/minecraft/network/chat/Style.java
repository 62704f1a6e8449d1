// Stand-in for Minecraft's Style (not the real class): only what the mod calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** Colour and the bold/italic flags; null means "inherit". */
public final class Style {
    public static final Style f_131099_ = new Style(null, null, null);

    private final ChatFormatting color;
    private final Boolean bold;
    private final Boolean italic;

    private Style(ChatFormatting color, Boolean bold, Boolean italic) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
    }

    public ChatFormatting color() { return color; }

    public Style m_131140_(ChatFormatting c) { return new Style(c, bold, italic); }
    public Style m_131136_(Boolean b) { return new Style(color, b, italic); }
    public Style m_131155_(Boolean i) { return new Style(color, bold, i); }

    /** Applies a formatting code the way withStyle(ChatFormatting) does. */
    public Style m_131157_(ChatFormatting f) {
        return switch (f) {
            case BOLD -> m_131136_(true);
            case ITALIC -> m_131155_(true);
            case RESET -> f_131099_;
            default -> f.m_126664_() ? m_131140_(f) : this;
        };
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && s.color == color && java.util.Objects.equals(s.bold, bold)
                && java.util.Objects.equals(s.italic, italic);
    }

    @Override
    public int hashCode() { return java.util.Objects.hash(color, bold, italic); }
}
