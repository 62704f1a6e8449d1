// Stand-in for Minecraft's Screen (not the real class): only what the mod calls.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/** A screen: title, size, its widgets in the order added, and the widget that has focus. */
public abstract class Screen {
    /** title, minecraft, width, height, font */
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected int f_96543_, f_96544_;
    protected Font f_96547_;
    private final List<AbstractWidget> renderables = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) { this.f_96539_ = title; }

    public Component getTitle() { return f_96539_; }

    public int getWidth() { return f_96543_; }

    public int getHeight() { return f_96544_; }

    public List<AbstractWidget> children() { return renderables; }

    /** Called when the screen opens or the window resizes: lays the widgets out anew. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        rebuildWidgets();
    }

    /** init(): adds the widgets. */
    protected void m_7856_() {}

    protected void rebuildWidgets() {
        renderables.clear();
        focused = null;
        m_7856_();
    }

    /** Called when another screen replaces this one. */
    public void removed() {}

    /** addRenderableWidget */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        renderables.add(widget);
        return widget;
    }

    /** tick */
    public void m_86600_() {}

    /** render: draws the widgets. */
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        for (AbstractWidget w : List.copyOf(renderables)) w.m_88315_(g, mx, my, pt);
    }

    /** renderBackground: darkens the world behind the screen. */
    public void m_280273_(GuiGraphics g) {
        g.m_280024_(0, 0, f_96543_, f_96544_, 0xC0101010, 0xD0101010);
    }

    /** mouseClicked: the first widget under the mouse takes the click and the focus. */
    public boolean m_6375_(double mx, double my, int button) {
        for (AbstractWidget w : List.copyOf(renderables)) {
            if (w.m_6375_(mx, my, button)) {
                setFocused(w);
                return true;
            }
        }
        return false;
    }

    public void setFocused(AbstractWidget widget) {
        if (focused != null) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }

    /** mouseDragged */
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) { return false; }

    /** mouseReleased */
    public boolean m_6348_(double mx, double my, int button) { return false; }

    public boolean mouseScrolled(double mx, double my, double delta) { return false; }

    /** keyPressed: escape closes; other keys go to the focused widget. */
    public boolean m_7933_(int key, int scan, int mods) {
        if (key == 256) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(key, scan, mods);
    }

    /** isPauseScreen */
    public boolean m_7043_() { return true; }

    /** onClose */
    public void m_7379_() { f_96541_.m_91152_(null); }
}
