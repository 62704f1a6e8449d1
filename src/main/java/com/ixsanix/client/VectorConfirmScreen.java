/*
 * Asks for confirmation before the VECTOR transfer and reports the answer to the server as a
 * C2SVectorChoice. Each exit path goes through finish(), so the server gets exactly one answer per
 * close, and the screen then either closes fully on accept or returns to the screen that opened
 * it.
 */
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
    public VectorConfirmScreen(Screen parent) { super(Component.m_237115_("vector.confirm_title")); this.parent = parent; }
    @Override protected void m_7856_() {
        int cx = this.f_96543_/2, cy = this.f_96544_/2;
        // Both buttons are 150 wide and sit side by side, 8 pixels apart, centred below the body
        // text.
        this.m_142416_(Button.m_253074_(Component.m_237115_("vector.confirm_yes"), b -> finish(true)).m_252987_(cx-154,cy+56,150,22).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.cancel"), b -> finish(false)).m_252987_(cx+4,cy+56,150,22).m_253136_());
    }
    /**
     * The choice is sent before the screen switches: accepting clears the screen, and declining
     * goes back to parent.
     */
    private void finish(boolean accept) { ModNetwork.sendToServer(new C2SVectorChoice(accept)); this.f_96541_.m_91152_(accept ? null : this.parent); }
    /**
     * Closing the screen any other way counts as declining.
     */
    @Override public void m_7379_() { finish(false); }
    @Override public boolean m_7043_() { return false; }
    /**
     * The body wraps at 300 pixels in 13-pixel steps from cy-35, so five lines fit above the
     * warning at cy+33. super is called last so the buttons draw over the panel.
     */
    @Override public void m_88315_(GuiGraphics g, int mx,int my,float pt) {
        this.m_280273_(g);
        int cx=this.f_96543_/2,cy=this.f_96544_/2; g.m_280509_(cx-170,cy-82,cx+170,cy+94,0xF0101B23); g.m_280509_(cx-170,cy-82,cx+170,cy-80,0xFFFFC23A); g.m_280653_(this.f_96547_,this.f_96539_,cx,cy-62,0xFFFFC23A);
        List<FormattedCharSequence> lines=this.f_96547_.m_92923_(Component.m_237115_("vector.confirm_body"),300); int y=cy-35; for(FormattedCharSequence l:lines){g.m_280649_(this.f_96547_,l,cx-150,y,0xFFE3EDF1,false);y+=13;} g.m_280653_(this.f_96547_,Component.m_237115_("vector.confirm_permanent"),cx,cy+33,0xFFFF8577);
        super.m_88315_(g,mx,my,pt);
    }
}
