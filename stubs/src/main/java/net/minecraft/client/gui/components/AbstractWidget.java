// Stand-in for Minecraft's AbstractWidget (not the real class): only what the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A widget on a screen: position, size, message, active/visible, tooltip. */
public abstract class AbstractWidget {
    protected int x, y, width, height;
    protected Component message;
    /** active */
    public boolean f_93623_ = true;
    /** visible */
    public boolean f_93624_ = true;
    /**
     * The tooltip is only stored, and this stub never shows it, while Minecraft displays a
     * widget's tooltip while the mouse hovers over it.
     */
    protected Tooltip tooltip;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() { return x; }

    public int getY() { return y; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public Component getMessage() { return message; }

    public boolean isFocused() { return focused; }

    public void setFocused(boolean focused) { this.focused = focused; }

    public void m_252865_(int x) { this.x = x; }

    public void m_93674_(int width) { this.width = width; }

    public void m_93666_(Component message) { this.message = message; }

    public void m_257544_(Tooltip tooltip) { this.tooltip = tooltip; }

    public boolean isMouseOver(double mx, double my) {
        return f_93623_ && f_93624_ && mx >= x && my >= y && mx < x + width && my < y + height;
    }

    /** render */
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        if (f_93624_) renderWidget(g);
    }

    protected void renderWidget(GuiGraphics g) {
        g.m_280509_(x, y, x + width, y + height, f_93623_ ? 0xFF6F6F6F : 0xFF2F2F2F);
    }

    /** mouseClicked: a left click inside an active widget. */
    public boolean m_6375_(double mx, double my, int button) {
        // A handled click plays no sound here, unlike Minecraft, which plays the button-press
        // sound when a widget takes a click.
        if (button != 0 || !isMouseOver(mx, my)) return false;
        onClick(mx, my);
        return true;
    }

    public void onClick(double mx, double my) {}

    /** keyPressed */
    public boolean m_7933_(int key, int scan, int mods) { return false; }
}
