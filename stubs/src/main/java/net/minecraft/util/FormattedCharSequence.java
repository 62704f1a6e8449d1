// Stand-in for Minecraft's FormattedCharSequence (not the real type): only what the mod calls.
package net.minecraft.util;

/** Here a formatted line is just its plain text (so Font can record and measure it). */
@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = () -> "";

    String text();
}
