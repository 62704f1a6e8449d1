/*
 * Renders the VECTOR cockpit in first person and draws its HUD. hands() takes over the vanilla
 * hand pass while VectorMech is active in first-person view, drawing the cockpit body, lamps,
 * levers and skin-textured gloves inside one pushed pose. The model is built once, on first use,
 * and reused. hud() reads HeroData only for villain-locked players and picks one of two layouts:
 * outside the suit, a pilot hint plus the status of an owned VectorWreck under the crosshair;
 * inside it, side panels, a console line and hull warnings. Both methods count ticks from
 * d.event(4), so the boot text and the cockpit's rise run on one clock.
 */
package com.ixsanix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.ixsanix.IxsaNix;
import com.ixsanix.client.model.VectorCockpitModel;
import com.ixsanix.data.HeroData;
import com.ixsanix.entity.VectorWreck;
import com.ixsanix.world.VectorMech;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** First-person VECTOR cockpit model + cockpit HUD. */
@Mod.EventBusSubscriber(modid = "ixsanix", value = Dist.CLIENT)
public final class VectorCockpit {
    public static final ResourceLocation TEXTURE = IxsaNix.id("textures/gui/vector_cockpit.png");
    /**
     * Shared model, filled in by model() on first use.
     */
    public static VectorCockpitModel model;
    public static VectorCockpitModel model() { if (model == null) model = new VectorCockpitModel(); return model; }

    @SubscribeEvent public static void hands(RenderHandEvent e) {
        Minecraft mc = Minecraft.m_91087_(); LocalPlayer p = mc.f_91074_;
        // Returns without cancelling, so vanilla hands still draw unless the player exists, the
        // mech is active and the camera is first-person.
        if (p == null || !VectorMech.active(p) || !mc.f_91066_.m_92176_().m_90612_()) return;
        // The event is cancelled before the hand check so that both hands' vanilla rendering is
        // suppressed, not just the main hand's.
        e.setCanceled(true);
        if (e.getHand() != InteractionHand.MAIN_HAND) return; // cockpit is drawn once
        HeroData d = HeroData.get(p);
        VectorCockpitModel m = model(); PoseStack ps = e.getPoseStack();
        MultiBufferSource buf = e.getMultiBufferSource();
        long elapsed = mc.f_91073_.m_46467_() - d.event(4);
        // boot falls from 1 to 0 over the 24 ticks after event(4); for example, elapsed 12 with
        // partial 0 gives 0.5 and a drop of 0.09, for a total offset of -0.13.
        float boot = 1f - Mth.m_14036_((elapsed + e.getPartialTick()) / 24f, 0, 1);
        ps.m_85836_(); ps.m_85837_(0, -0.04 - boot * 0.18, 0);
        // Walk sway is a sine of age times 0.45, with its amplitude capped at 0.008; a horizontal
        // speed of 0.2 gives 0.003. Multiplied by 25 below, the tilt stays within 0.2 degrees.
        float walk = Mth.m_14031_((p.f_19797_ + e.getPartialTick()) * 0.45f) * (float) Math.min(0.008, p.m_20184_().m_165924_() * 0.015);
        ps.m_252781_(Axis.f_252403_.m_252977_(walk * 25f));
        // The metal and lamp parts use different render types and light values, so the lamps can
        // read brighter than the hull.
        m.metal.m_104301_(ps, buf.m_6299_(RenderType.m_110458_(TEXTURE)), 0xB000B0, OverlayTexture.f_118083_);
        m.lamps.m_104301_(ps, buf.m_6299_(RenderType.m_110488_(TEXTURE)), 0xF000F0, OverlayTexture.f_118083_);
        float move = (float) p.m_20184_().m_165924_();
        // Lever pitch leans back with speed: a move of 1.0 gives -0.32, and the 0.25 cap holds it
        // at -0.45 from a move of about 2.08 upward. The right lever copies the left.
        m.leftLever.f_104203_ = -0.2f - Math.min(0.25f, move * 0.12f); m.rightLever.f_104203_ = m.leftLever.f_104203_;
        m.leftLever.f_104205_ = p.f_20900_ * 0.12f; m.rightLever.f_104205_ = p.f_20900_ * 0.12f;
        m.leftLever.m_104301_(ps, buf.m_6299_(RenderType.m_110458_(TEXTURE)), 0xC000C0, OverlayTexture.f_118083_);
        m.rightLever.m_104301_(ps, buf.m_6299_(RenderType.m_110458_(TEXTURE)), 0xC000C0, OverlayTexture.f_118083_);
        // First-person gloves, one on each side, drawn with the player's skin.
        for (int side=-1; side<=1; side+=2) { ps.m_85836_(); ps.m_85837_(side*0.47, -0.32, -0.54); ps.m_252781_(Axis.f_252529_.m_252977_(-55)); ps.m_85841_(0.38f,0.38f,0.38f);
            (side<0?m.leftHand:m.rightHand).m_104301_(ps, buf.m_6299_(RenderType.m_110458_(p.m_108560_())), 0xD000D0, OverlayTexture.f_118083_); ps.m_85849_(); }
        // Pops the pose pushed at the top of the method, keeping the stack balanced for later hand
        // rendering.
        ps.m_85849_();
    }

    /**
     * Resolves "vector."+key as a translatable component.
     */
    private static String tr(String key) { return Component.m_237115_("vector."+key).getString(); }
    /**
     * Fills a translucent background, then draws a one-pixel border of colour c along all four
     * edges.
     */
    private static void panel(GuiGraphics g,int x,int y,int w,int h,int c) { g.m_280509_(x,y,x+w,y+h,0xCD0B1820); g.m_280509_(x,y,x+w,y+1,c); g.m_280509_(x,y+h-1,x+w,y+h,c); g.m_280509_(x,y,x+1,y+h,c); g.m_280509_(x+w-1,y,x+w,y+h,c); }
    /**
     * Draws a 3-pixel track and then a fill of w times v clamped to 0..1; w=100 and v=0.37 give 37
     * pixels.
     */
    private static void bar(GuiGraphics g,int x,int y,int w,float v,int c){g.m_280509_(x,y,x+w,y+3,0xFF30444C);g.m_280509_(x,y,x+Math.round(w*Mth.m_14036_(v,0,1)),y+3,c);}

    @SuppressWarnings("null") public static void hud(ForgeGui gui, GuiGraphics g, float pt, int w, int h) {
        Minecraft mc = Minecraft.m_91087_(); LocalPlayer p = mc.f_91074_;
        if (p == null || mc.f_91066_.f_92062_) return;
        // Nothing is drawn unless the player is villain-locked.
        HeroData d = HeroData.get(p); if (d == null || !d.villainLocked) return;
        if (!d.suit()) { // Not suited up: pilot hint and status of the owned VECTOR in the crosshair.
            if (mc.f_91080_ != null) return; // Do not draw this layer behind the pause menu or other UI screens.
            g.m_280137_(mc.f_91062_,tr("pilot_hud"),w/2,16,0xFFEBCB73);
            // robot stays null unless the crosshair hits a VectorWreck that is owned by this
            // player.
            VectorWreck robot = mc.f_91077_ instanceof EntityHitResult er && er.m_82443_() instanceof VectorWreck v && v.ownedBy(p) ? v : null;
            // Hull is divided by 1.6, so 160 shows as 100. The repair bar fills as repairTicks
            // counts down from 40; 10 ticks left gives 0.75.
            if (robot != null) { g.m_280653_(mc.f_91062_,Component.m_237110_("vector.robot_status", Math.round(robot.hull()/1.6f)),w/2,h/2+18,0xFF8DE6EF); g.m_280137_(mc.f_91062_,tr(robot.repairTicks()>0?"repairing":"robot_hint"),w/2,h/2+31,0xFFE1E9EB); if (robot.repairTicks()>0) bar(g,w/2-50,h/2+45,100,1f-robot.repairTicks()/40f,0xFFFFC23A); }
            return; }
        // The suited layout needs the first-person camera and no open screen.
        if (!mc.f_91066_.m_92176_().m_90612_() || mc.f_91080_ != null) return;
        // With w=427, pw is 85 and the right panel starts at 334; y never goes above 35.
        int pw = Math.min(98, w/5); int left=8,right=w-pw-8,y=Math.max(35,h/3);
        // Below 25% hull, the vitals switch to a warning colour.
        int hull=Math.round(d.vectorHull/1.6f); int c=hull<25?0xFFFF8777:0xFF79E7F2;
        // Side panels: vitals on the left, systems on the right.
        panel(g,left,y,pw,84,c); g.m_280056_(mc.f_91062_, pw<90?"VECTOR":"VECTOR / MK-I", left+6,y+6,0xFFFFD468,false);
        g.m_280056_(mc.f_91062_, tr("hull")+" "+hull+"%",left+6,y+21,c,false); bar(g,left+6,y+33,pw-12,hull/100f,c);
        g.m_280056_(mc.f_91062_, tr("damage")+" "+(100-hull)+"%",left+6,y+43,0xFFE2EAED,false);
        g.m_280056_(mc.f_91062_, tr("energy")+" "+Math.round(d.vectorEnergy)+"%",left+6,y+56,0xFF9FECE9,false); bar(g,left+6,y+69,pw-12,d.vectorEnergy/100f,0xFF73CFA6);
        // The four system rows follow ABILITIES[0..3]. A failure shows a dash for every row;
        // otherwise a cooldown shows seconds rounded up (25 ticks shows 2s), and a ready system
        // shows "+".
        panel(g,right,y,pw,84,0xFF7297A4); for(int i=0;i<4;i++){ String key=KeyBindings.ABILITIES[i].m_90863_().getString(), name=tr("system"+i); String cd=d.vectorFailure>0?" —":d.cooldown(i)>0?" "+(int)Math.ceil(d.cooldown(i)/20f)+"s":" +"; g.m_280056_(mc.f_91062_,key+" "+name+cd,right+5,y+6+i*18,d.vectorFailure>0||d.cooldown(i)>0?0xFFABB8BF:0xFF9DE5D0,false); }
        // The first match wins: failure, then the boot stages under 20, 45 and 90 ticks, then
        // overheat, critical hull, and ready.
        long boot=mc.f_91073_.m_46467_()-d.event(4); String ai=tr(d.vectorFailure>0?"ai_failure":boot<20?"boot0":boot<45?"boot1":boot<90?"boot2":d.overheat()>0?"ai_heat":hull<25?"ai_critical":"ai_ready");
        // The console is at most 360 wide, keeps 16 pixels of margin on each side and sits 100
        // pixels above the bottom.
        int cy=h-100,cw=Math.min(w-32,360); panel(g,(w-cw)/2,cy,cw,28,0xFF557C85); g.m_280137_(mc.f_91062_,"V-OS > "+ai,w/2,cy+5,hull<25?0xFFFF9C8B:0xFF9DEBF2); g.m_280137_(mc.f_91062_,KeyBindings.SUIT.m_90863_().getString()+" · "+tr("leave")+"   |   "+tr("heat")+" "+Math.round(d.heat())+"%",w/2,cy+17,0xFFC6D7DC);
        if (hull<25) { g.m_280137_(mc.f_91062_,tr("critical"),w/2,32,0xFFFF8A76); g.m_280509_(0,0,w,2,0xBBDD5544); }
        // Under 50% hull, one set of thin line segments appears; under 25%, a second set is added
        // on the right.
        if (hull<50) { g.m_280509_(w/3,46,w/3+1,70,0x997CCBD6); g.m_280509_(w/3+1,70,w/3+12,71,0x997CCBD6); if(hull<25){g.m_280509_(w*2/3,66,w*2/3+1,95,0x999DD4DA);g.m_280509_(w*2/3-14,95,w*2/3,96,0x999DD4DA);} }
    }
}
