// Stand-in for Minecraft's MutableComponent (not the real class): only what the mod calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.UnaryOperator;

/** A literal text or a translation key with arguments, a style, and appended siblings. */
public class MutableComponent implements Component {
    /** Loaded translations (key -> format); a missing key shows the fallback or the key, as in the game. */
    public static final Map<String, String> LANG = new ConcurrentHashMap<>();

    private final String literal;
    private final String key;
    private final String fallback;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    private MutableComponent(String literal, String key, String fallback, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, null, new Object[0]);
    }

    static MutableComponent translatable(String key, String fallback, Object... args) {
        return new MutableComponent(null, key, fallback, args == null ? new Object[0] : args);
    }

    /** The translation key, or null for a literal. */
    public String key() { return key; }

    public Object[] args() { return args; }

    public MutableComponent m_7220_(Component c) {
        siblings.add(c);
        return this;
    }

    public MutableComponent m_130946_(String s) { return m_7220_(literal(s)); }

    public MutableComponent m_6270_(Style s) {
        this.style = s;
        return this;
    }

    public MutableComponent m_130938_(UnaryOperator<Style> op) { return m_6270_(op.apply(style)); }

    public MutableComponent m_130940_(ChatFormatting f) { return m_6270_(style.m_131157_(f)); }

    public MutableComponent m_130944_(ChatFormatting... fs) {
        Style s = style;
        for (ChatFormatting f : fs) s = s.m_131157_(f);
        return m_6270_(s);
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent c = new MutableComponent(literal, key, fallback, args);
        c.style = style;
        c.siblings.addAll(siblings);
        return c;
    }

    /** This component's own text, without siblings. */
    public String ownText() {
        if (literal != null) return literal;
        String fmt = LANG.getOrDefault(key, fallback);
        return fmt == null ? key : format(fmt);
    }

    private String format(String fmt) {
        StringBuilder b = new StringBuilder();
        int next = 0;
        for (int i = 0; i < fmt.length(); i++) {
            char ch = fmt.charAt(i);
            if (ch != '%' || i + 1 >= fmt.length()) {
                b.append(ch);
                continue;
            }
            int j = i + 1;
            int idx = -1;
            int k = j;
            while (k < fmt.length() && Character.isDigit(fmt.charAt(k))) k++;
            if (k > j && k + 1 < fmt.length() && fmt.charAt(k) == '$') {
                idx = Integer.parseInt(fmt.substring(j, k)) - 1;
                j = k + 1;
            }
            char conv = fmt.charAt(j);
            if (conv == '%') {
                b.append('%');
            } else if (conv == 's' || conv == 'd') {
                // Here %d takes an argument just as %s does, an unknown conversion is copied as
                // typed, and a missing argument prints "null". The game's translations accept only
                // %s and %%, and show the raw template when a conversion is unsupported or an
                // argument is missing.
                int a = idx >= 0 ? idx : next++;
                Object o = a < args.length ? args[a] : null;
                b.append(o instanceof Component c ? c.getString() : String.valueOf(o));
            } else {
                b.append(fmt, i, j + 1);
            }
            i = j;
        }
        return b.toString();
    }

    @Override
    public String getString() {
        StringBuilder b = new StringBuilder(ownText());
        for (Component c : siblings) b.append(c.getString());
        return b.toString();
    }

    @Override
    public String toString() { return getString(); }
}
