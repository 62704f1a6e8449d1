package com.ixsanix.client;

import com.ixsanix.network.C2SVectorChoice;
import com.ixsanix.network.ModNetwork;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** Deliberate confirmation before irreversible VECTOR identity transfer. */
public class VectorConfirmScreen extends Screen {
    private final Screen parent;
    public VectorConfirmScreen(Screen parent) { super(Component.translatable("vector.confirm_title")); this.parent = parent; }
    @Override protected void init() {
        int cx = this.width/2, cy = this.height/2;
        this.addRenderableWidget(Button.builder(Component.translatable("vector.confirm_yes"), b -> finish(true)).bounds(cx-154,cy+56,150,22).build());
        this.addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> finish(false)).bounds(cx+4,cy+56,150,22).build());
    }
    /**
     * The choice is sent before the screen closes. Accepting closes all screens, while cancelling
     * returns to the parent.
     */
    private void finish(boolean accept) { ModNetwork.sendToServer(new C2SVectorChoice(accept)); this.minecraft.setScreen(accept ? null : this.parent); }
    /**
     * Escape counts as a refusal, so the server always gets an answer.
     */
    @Override public void onClose() { finish(false); }
    /**
     * The game keeps running while this screen is open in single-player.
     */
    @Override public boolean isPauseScreen() { return false; }
    @Override public void render(GuiGraphics g, int mx,int my,float pt) {
        this.renderBackground(g);
        int cx=this.width/2,cy=this.height/2; g.fill(cx-170,cy-82,cx+170,cy+94,0xF0101B23); g.fill(cx-170,cy-82,cx+170,cy-80,0xFFFFC23A); g.drawCenteredString(this.font,this.title,cx,cy-62,0xFFFFC23A);
        // Body text wraps at 300 pixels, matching the left margin at cx-150, with 13 pixels per
        // line.
        List<FormattedCharSequence> lines=this.font.split(Component.translatable("vector.confirm_body"),300); int y=cy-35; for(FormattedCharSequence l:lines){g.drawString(this.font,l,cx-150,y,0xFFE3EDF1,false);y+=13;} g.drawCenteredString(this.font,Component.translatable("vector.confirm_permanent"),cx,cy+33,0xFFFF8577);
        super.render(g,mx,my,pt);
    }
}
