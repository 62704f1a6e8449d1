// Stand-in for Minecraft's Font (not the real class): only what the mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** A monospaced font: every character is 6 px wide (formatting codes take none), lines 9 px high. */
public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    /** A wrapped line of text. */
    private record Line(String text) implements FormattedCharSequence {}

    public int m_92895_(String s) {
        if (s == null) return 0;
        int n = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '\u00a7' && i + 1 < s.length()) i++;
            else n++;
        }
        return n * CHAR_WIDTH;
    }

    public int m_92852_(Component text) { return m_92895_(text.getString()); }

    public int width(FormattedCharSequence seq) { return m_92895_(seq.text()); }

    /** Wraps at word boundaries to lines no wider than maxWidth (a longer word is cut). */
    public List<FormattedCharSequence> m_92923_(Component text, int maxWidth) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (String para : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ")) {
                String next = line.length() == 0 ? word : line + " " + word;
                if (m_92895_(next) <= maxWidth) {
                    line.setLength(0);
                    line.append(next);
                    continue;
                }
                if (line.length() > 0) out.add(new Line(line.toString()));
                line.setLength(0);
                while (m_92895_(word) > maxWidth && word.length() > 1) {
                    int cut = Math.max(1, maxWidth / CHAR_WIDTH);
                    out.add(new Line(word.substring(0, cut)));
                    word = word.substring(cut);
                }
                line.append(word);
            }
            out.add(new Line(line.toString()));
        }
        return out;
    }
}
