// Stand-in for Minecraft's Button (not the real class): only what the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    private static final Font FONT = new Font();

    public interface OnPress {
        void onPress(Button button);
    }

    protected final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    /** builder */
    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(message, onPress); }

    /** Presses the button (as a click does) when it is active. */
    public void onPress() {
        // This stub ignores the press while the button is inactive or hidden, unlike Minecraft's
        // Button.onPress, which calls the handler without that check.
        if (f_93623_ && f_93624_) onPress.onPress(this);
    }

    /**
     * Only a mouse click presses the button in this stub, while Minecraft's buttons also press on
     * Enter or Space when focused.
     */
    @Override
    public void onClick(double mx, double my) { onPress(); }

    @Override
    protected void renderWidget(GuiGraphics g) {
        super.renderWidget(g);
        String s = message.getString();
        g.m_280137_(FONT, s, x + width / 2, y + (height - 8) / 2, f_93623_ ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** bounds */
        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /** build */
        public Button m_253136_() { return new Button(x, y, width, height, message, onPress); }
    }
}
