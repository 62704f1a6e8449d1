// Stand-in for Minecraft's GuiGraphics (not the real class): only what the mod calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector4f;

/**
 * Draws nothing: records each text, fill, texture and item drawn (at its on-screen position,
 * after the pose) so the launcher can print what a screen or the HUD shows.
 */
public class GuiGraphics {
    /** One thing drawn: kind is "text", "fill", "gradient", "blit" or "item". */
    public record Op(String kind, int x, int y, int x2, int y2, int color, String text) {
        @Override
        public String toString() {
            return switch (kind) {
                case "text" -> String.format("text (%d,%d) #%08X \"%s\"", x, y, color, text);
                case "blit", "item" -> String.format("%s (%d,%d)-(%d,%d) %s", kind, x, y, x2, y2, text);
                default -> String.format("%s (%d,%d)-(%d,%d) #%08X", kind, x, y, x2, y2, color);
            };
        }
    }

    public final List<Op> ops = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack m_280168_() { return pose; }

    private int[] at(int x, int y) {
        Vector4f v = pose.m_85850_().m_252922_().transform(new Vector4f(x, y, 0, 1));
        return new int[]{Math.round(v.x), Math.round(v.y)};
    }

    private void rect(String kind, int x1, int y1, int x2, int y2, int col, String text) {
        int[] a = at(Math.min(x1, x2), Math.min(y1, y2)), b = at(Math.max(x1, x2), Math.max(y1, y2));
        ops.add(new Op(kind, a[0], a[1], b[0], b[1], col, text));
    }

    private int text(Font font, String s, int x, int y, int col, boolean shadow) {
        int[] a = at(x, y);
        ops.add(new Op("text", a[0], a[1], a[0] + font.m_92895_(s), a[1] + font.lineHeight, col, s));
        return x + font.m_92895_(s) + (shadow ? 1 : 0);
    }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int col) { rect("fill", x1, y1, x2, y2, col, null); }

    /** fillGradient: recorded with the top colour. */
    public void m_280024_(int x1, int y1, int x2, int y2, int colTop, int colBottom) {
        rect("gradient", x1, y1, x2, y2, colTop, null);
    }

    /** drawString(font, String, x, y, colour, shadow) */
    public int m_280056_(Font font, String s, int x, int y, int col, boolean shadow) {
        return text(font, s, x, y, col, shadow);
    }

    /** drawString(font, String, x, y, colour) with shadow */
    public int m_280488_(Font font, String s, int x, int y, int col) { return text(font, s, x, y, col, true); }

    /** drawString(font, Component, x, y, colour, shadow) */
    public int m_280614_(Font font, Component c, int x, int y, int col, boolean shadow) {
        return text(font, c.getString(), x, y, col, shadow);
    }

    /** drawString(font, Component, x, y, colour) with shadow */
    public int m_280430_(Font font, Component c, int x, int y, int col) {
        return text(font, c.getString(), x, y, col, true);
    }

    /** drawString(font, FormattedCharSequence, x, y, colour, shadow) */
    public int m_280649_(Font font, FormattedCharSequence seq, int x, int y, int col, boolean shadow) {
        return text(font, seq.text(), x, y, col, shadow);
    }

    /** drawCenteredString(font, Component, x, y, colour) */
    public void m_280653_(Font font, Component c, int x, int y, int col) {
        String s = c.getString();
        text(font, s, x - font.m_92895_(s) / 2, y, col, true);
    }

    /** drawCenteredString(font, String, x, y, colour) */
    public void m_280137_(Font font, String s, int x, int y, int col) {
        text(font, s, x - font.m_92895_(s) / 2, y, col, true);
    }

    /** blit(texture, x, y, u, v, width, height, textureWidth, textureHeight) */
    public void m_280163_(ResourceLocation tex, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        rect("blit", x, y, x + w, y + h, 0, String.valueOf(tex));
    }

    /** renderItem(stack, x, y) */
    public void m_280480_(ItemStack stack, int x, int y) {
        rect("item", x, y, x + 16, y + 16, 0, stack.m_41786_().getString());
    }

    /** setColor: the tint of later draws; not recorded. */
    public void m_280246_(float r, float g, float b, float a) {}

    /** Nothing is clipped here. */
    public void enableScissor(int x1, int y1, int x2, int y2) {}

    public void disableScissor() {}

    /** What was drawn, one line each. */
    public List<String> lines() {
        List<String> out = new ArrayList<>();
        for (Op op : ops) out.add(op.toString());
        return out;
    }
}
