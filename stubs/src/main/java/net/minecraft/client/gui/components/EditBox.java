// Stand-in for Minecraft's EditBox (not the real class): only what the mod calls.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A one-line text field: keeps its value, tells the responder on each change. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() { return value; }

    /** A longer value is cut. */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) changed(value.substring(0, maxLength));
    }

    public void setValue(String text) {
        changed(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    public void setHint(Component hint) { this.hint = hint; }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    /** Types text at the end (as far as the length limit allows). */
    public void insertText(String text) {
        String s = value + text;
        changed(s.length() > maxLength ? s.substring(0, maxLength) : s);
    }

    private void changed(String s) {
        value = s;
        if (responder != null) responder.accept(s);
    }

    @Override
    public void onClick(double mx, double my) { setFocused(true); }

    /** Backspace deletes the last character. */
    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (key == 259 && !value.isEmpty()) {
            changed(value.substring(0, value.length() - 1));
            return true;
        }
        return false;
    }

    @Override
    protected void renderWidget(GuiGraphics g) {
        g.m_280509_(x, y, x + width, y + height, 0xFF000000);
        if (value.isEmpty() && hint != null) g.m_280614_(font, hint, x + 4, y + (height - 8) / 2, 0xFF707070, true);
        else g.m_280056_(font, value, x + 4, y + (height - 8) / 2, 0xFFE0E0E0, true);
    }
}
