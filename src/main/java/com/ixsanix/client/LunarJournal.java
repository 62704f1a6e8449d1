/*
 * Shows a tabbed journal panel built only from an NBT snapshot, and draws a small route overlay
 * from the most recent snapshot. receive keeps each snapshot in the static latest, then either
 * refreshes an open journal in place or opens a new one when the snapshot's Open flag is set. The
 * widget-building method and the drawing method both read state and the tab, selected and scroll
 * fields, so any button that changes them rebuilds the widgets. Buttons never edit state locally;
 * they send numbered LunarPackets.Action messages through ModNetwork. hud reads only latest, and
 * reset empties it.
 */
package com.ixsanix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.ixsanix.lunar.LunarPackets;
import com.ixsanix.lunar.LunarRules;
import com.ixsanix.network.ModNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/** Quest journal screen (quest, offers and party tabs) plus the quest HUD overlay. */
public final class LunarJournal extends Screen {
    /**
     * Last snapshot received, shared by every journal and by hud; it starts empty, so hud draws
     * nothing until a snapshot with Kind arrives.
     */
    private static CompoundTag latest = new CompoundTag();
    /**
     * tab 0 shows the quest, 1 the offers and 2 the party; selected indexes the Offers list;
     * scroll is the first wrapped row drawn; inviteName outlives rebuilds because the edit box is
     * recreated each time.
     */
    private CompoundTag state; private int tab, selected, scroll; private String inviteName="";
    private int x,y,w,h;

    public LunarJournal(CompoundTag snapshot) {
        super(Component.m_237115_("lunar.journal"));
        this.state=snapshot;
    }

    /**
     * latest is updated even when no journal opens, so the HUD follows. An open journal keeps its
     * tab, selection, scroll and typed name and only swaps state; otherwise a screen opens only
     * when Open is true.
     */
    public static void receive(CompoundTag snapshot){
        latest = snapshot;
        Minecraft mc=Minecraft.m_91087_();
        if(mc.f_91080_ instanceof LunarJournal journal){ journal.state=snapshot; journal.rebuildWidgets(); }
        else if(snapshot.m_128471_("Open")) mc.m_91152_(new LunarJournal(snapshot));
    }

    /**
     * Codes sent here: selected+1 to accept an offer, 10 claim, 11 abandon, 21 join and 22 leave;
     * invite sends 20 together with a name.
     */
    public static void request(int action){ ModNetwork.sendToServer(new LunarPackets.Action(action)); }

    @Override protected void m_7856_(){
        // Panel is at most 540 by 330 and centred: f_96543_=400 gives w=384 and x=8, while
        // f_96543_=1000 gives w=540 and x=230.
        w=Math.min(540,f_96543_-16); h=Math.min(330,f_96544_-16); x=(f_96543_-w)/2; y=(f_96544_-h)/2;
        for(int i=0;i<3;i++){
            int tabIndex=i;
            // Each tab is (w-30)/3 wide at steps of (w-24)/3; w=540 gives 170-wide buttons every
            // 172, leaving 2-pixel gaps. tabIndex is copied because the lambda needs an
            // effectively final value.
            m_142416_(Button.m_253074_(Component.m_237115_("lunar.tab."+i),b->{tab=tabIndex;scroll=0;rebuildWidgets();}).m_252987_(x+12+i*(w-24)/3,y+29,(w-30)/3,20).m_253136_());
        }
        if(tab==1){
            // Type 10 selects a list of compound tags.
            ListTag offers=state.m_128437_("Offers",10);
            for(int i=0;i<offers.size();i++){
                int offerIndex=i; CompoundTag offer=offers.getCompound(i);
                // Offer buttons stack 23 pixels apart, each labelled by its Kind; clicking selects
                // it and resets scroll.
                m_142416_(Button.m_253074_(Component.m_237115_("lunar.quest."+offer.m_128461_("Kind")),b->{selected=offerIndex;scroll=0;rebuildWidgets();}).m_252987_(x+12,y+60+i*23,Math.min(180,w/2-12),20).m_253136_());
            }
            // selected may outlast a snapshot with fewer offers, so the accept button exists only
            // while it is still in range.
            if(selected<offers.size()){
                // Offer 0 is sent as action 1; after accepting, the view jumps to the quest tab.
                Button accept=m_142416_(Button.m_253074_(Component.m_237115_("lunar.accept"),b->{request(selected+1);tab=0;scroll=0;rebuildWidgets();}).m_252987_(x+w-124,y+h-35,112,20).m_253136_());
                // Usable only when the offer is Enabled and the player is Leader.
                accept.f_93623_=offers.getCompound(selected).m_128471_("Enabled")&&state.m_128471_("Leader");
            }
        }
        if(tab==0&&state.m_128441_("Kind")){
            // Claim stays clickable until Paid is set.
            Button claim=m_142416_(Button.m_253074_(Component.m_237115_("lunar.claim"),b->request(10)).m_252987_(x+12,y+h-35,140,20).m_253136_()); claim.f_93623_=!state.m_128471_("Paid");
            // Abandon asks first; action 11 goes out only on yes, and either answer returns to
            // this same journal. Only a leader may abandon.
            Button abandon=m_142416_(Button.m_253074_(Component.m_237115_("lunar.abandon"),b->f_96541_.m_91152_(new ConfirmScreen(yes->{ if(yes) request(11); f_96541_.m_91152_(this); },Component.m_237115_("lunar.abandon"),Component.m_237115_("lunar.abandon_confirm")))).m_252987_(x+158,y+h-35,112,20).m_253136_()); abandon.f_93623_=state.m_128471_("Leader");
        }
        if(tab==2){
            // Capped at 16 characters; setValue restores text typed before a rebuild and the
            // responder keeps inviteName current.
            EditBox name=new EditBox(f_96547_,x+12,y+h-35,Math.max(80,w-286),20,Component.m_237115_("lunar.player_name")); name.setMaxLength(16); name.setValue(inviteName); name.setHint(Component.m_237115_("lunar.player_name")); name.setResponder(v->inviteName=v); m_142416_(name);
            Button invite=m_142416_(Button.m_253074_(Component.m_237115_("lunar.invite"),b->ModNetwork.sendToServer(new LunarPackets.Action(20,inviteName))).m_252987_(x+w-266,y+h-35,82,20).m_253136_()); invite.f_93623_=state.m_128471_("Leader");
            m_142416_(Button.m_253074_(Component.m_237115_("lunar.join"),b->request(21)).m_252987_(x+w-178,y+h-35,78,20).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237115_("lunar.leave"),b->request(22)).m_252987_(x+w-94,y+h-35,82,20).m_253136_());
        }
        // Present on every tab; closes the journal.
        m_142416_(Button.m_253074_(Component.m_237115_("gui.done"),b->m_7379_()).m_252987_(x+w-94,y+5,82,20).m_253136_());
    }

    @Override public void m_88315_(GuiGraphics g,int mouseX,int mouseY,float delta){
        // Dark translucent panel with a 2-pixel accent bar on top, then the title.
        m_280273_(g); g.m_280509_(x,y,x+w,y+h,0xF0121C2B); g.m_280509_(x,y,x+w,y+2,0xFF64DAD9); g.m_280614_(f_96547_,f_96539_,x+12,y+11,0xE6F4F6,false);
        // tx and tw are the text column; the offers tab narrows it.
        List<Component> lines=new ArrayList<>(); int tx=x+12,tw=w-24;
        if(tab==0){
            if(state.m_128441_("Kind")){
                String kind=state.m_128461_("Kind"); boolean returning=LunarRules.returning(kind,state.m_128451_("Progress"),state.m_128471_("Ready"));
                BlockPos giver=BlockPos.m_122022_(state.m_128454_("Giver")), target=BlockPos.m_122022_(state.m_128454_("Target"));
                // Step text precedence: Paid, then Ready (claim), then returning (lead), otherwise
                // the quest kind.
                lines.add(Component.m_237115_("lunar.quest."+kind)); lines.add(Component.m_237115_("lunar.step."+(state.m_128471_("Paid")?"paid":state.m_128471_("Ready")?"claim":returning?"lead":kind)));
                // While returning the route points at the giver and its dimension, otherwise at
                // the target.
                BlockPos route=returning?giver:target; String dimension=state.m_128461_(returning?"GiverDimension":"Dimension");
                lines.add(Component.m_237110_("lunar.route",route.m_123341_(),route.m_123342_(),route.m_123343_(),world(dimension))); lines.add(Component.m_237110_("lunar.giver",giver.m_123341_(),giver.m_123342_(),giver.m_123343_(),world(state.m_128461_("GiverDimension")))); lines.add(Component.m_237115_("lunar.giver_explain")); if(returning&&!state.m_128471_("Ready")) lines.add(Component.m_237115_("lunar.follow_help"));
                // Remaining is shown after integer division by 60, so 150 shows as 2.
                lines.add(Component.m_237110_("lunar.progress",state.m_128451_("Progress"),state.m_128451_("Goal"),state.m_128451_("Remaining")/60)); if(!state.m_128471_("Eligible")) lines.add(Component.m_237115_("lunar.participation"));
            } else {
                lines.add(Component.m_237115_("lunar.no_quest")); if(state.m_128441_("Settlement")){ BlockPos s=BlockPos.m_122022_(state.m_128454_("Settlement")); lines.add(Component.m_237110_("lunar.settlement",s.m_123341_(),s.m_123342_(),s.m_123343_())); } lines.add(Component.m_237115_("lunar.intro"));
            }
            lines.add(Component.m_237110_("lunar.rep",state.m_128451_("Reputation"),state.m_128451_("Earth")));
            // Reputation bands: -40 or less hostile, -39 to -1 unfriendly, 0 to 19 neutral, 20 to
            // 49 trusted, 50 and up ally; 20 gives trusted.
            int reputation=state.m_128451_("Reputation"); lines.add(Component.m_237115_("lunar.relation."+(reputation<=-40?"hostile":reputation<0?"unfriendly":reputation<20?"neutral":reputation<50?"trusted":"ally")));
            // Only the exact value "earth" shows the earth label; anything else shows the
            // community label.
            lines.add(Component.m_237110_("lunar.faction",state.m_128461_("Faction").equals("earth")?Component.m_237115_("lunar.earth"):Component.m_237115_("lunar.community")));
        } else if(tab==1){
            // Text starts right of the offer buttons, at min(190, w/2), and ends 12 pixels inside
            // the right edge.
            tx=x+Math.min(190,w/2); tw=x+w-12-tx; ListTag offers=state.m_128437_("Offers",10); if(selected<offers.size()){ String kind=offers.getCompound(selected).m_128461_("Kind"); lines.add(Component.m_237115_("lunar.quest."+kind)); lines.add(Component.m_237115_("lunar.desc."+kind)); lines.add(Component.m_237115_("lunar.rewards")); if(!offers.getCompound(selected).m_128471_("Enabled")) lines.add(Component.m_237115_("lunar.offer_locked")); }
        } else {
            ListTag members=state.m_128437_("Party",10); lines.add(Component.m_237115_("lunar.party_info"));
            // Filled dot marks an online member, hollow dot an offline one.
            for(int i=0;i<members.size();i++) { CompoundTag member=members.getCompound(i); lines.add(Component.m_237113_((member.m_128471_("Online")?"● ":"○ ")+member.m_128461_("Name"))); }
            // Only the solo line depends on isEmpty; the command hints and rules are always added.
            if(members.isEmpty()) lines.add(Component.m_237115_("lunar.solo")); lines.add(Component.m_237113_("/pulsarworld party invite <player>")); lines.add(Component.m_237113_("/pulsarworld party join")); lines.add(Component.m_237113_("/pulsarworld party leave")); lines.add(Component.m_237115_("lunar.party_rules"));
        }
        // Each line is wrapped to tw and followed by a blank spacer row.
        List<FormattedCharSequence> wrapped=new ArrayList<>(); for(Component line:lines){ wrapped.addAll(f_96547_.m_92923_(line,tw)); wrapped.add(FormattedCharSequence.EMPTY); }
        // Visible rows are (h-112)/11, at least 1, so h=330 gives 19. scroll is clamped here to
        // 0..size-rows, which lets mouseScrolled move it freely; the scissor clips text to the
        // column.
        int rows=Math.max(1,(h-112)/11); scroll=Math.max(0,Math.min(scroll,Math.max(0,wrapped.size()-rows))); g.enableScissor(tx,y+58,tx+tw,y+h-44);
        // The scroll hint appears only when the wrapped text has more rows than fit.
        for(int i=scroll,yy=y+60;i<wrapped.size()&&i<scroll+rows;i++,yy+=11) g.m_280649_(f_96547_,wrapped.get(i),tx,yy,0xCDDCE4,false); g.disableScissor(); if(wrapped.size()>rows) g.m_280614_(f_96547_,Component.m_237115_("lunar.scroll"),x+w-86,y+h-46,0x7D9BAD,false);
        super.m_88315_(g,mouseX,mouseY,delta);
    }
    /**
     * Each whole unit of delta moves three rows; the bounds are applied on the next draw.
     */
    @Override public boolean mouseScrolled(double mouseX,double mouseY,double delta){scroll-=(int)delta*3;return true;}
    @Override public boolean m_7043_(){return false;}
    /**
     * Known dimension ids map to translated names; any other id is shown raw.
     */
    private static Component world(String id){ return switch(id){ case "minecraft:overworld" -> Component.m_237115_("lunar.world.earth"); case "ixsanix:moon" -> Component.m_237115_("lunar.world.moon"); case "ixsanix:space" -> Component.m_237115_("lunar.world.space"); default -> Component.m_237113_(id); }; }

    /**
     * Same choice as the quest tab: Giver while returning, otherwise Target.
     */
    public static BlockPos route(CompoundTag data){ return BlockPos.m_122022_(data.m_128454_(LunarRules.returning(data.m_128461_("Kind"),data.m_128451_("Progress"),data.m_128471_("Ready"))?"Giver":"Target")); }

    public static void hud(ForgeGui gui,GuiGraphics g,float delta,int sw,int sh){
        // Hidden with no player, when f_92062_ is set, while any screen is open, with no quest, or
        // once Paid.
        Minecraft mc=Minecraft.m_91087_(); if(mc.f_91074_==null||mc.f_91066_.f_92062_||mc.f_91080_!=null||!latest.m_128441_("Kind")||latest.m_128471_("Paid")) return;
        String kind=latest.m_128461_("Kind"); boolean back=LunarRules.returning(kind,latest.m_128451_("Progress"),latest.m_128471_("Ready")); BlockPos at=route(latest);
        MutableComponent first=Component.m_237115_("lunar.quest."+kind).m_7220_(Component.m_237113_(" · "+latest.m_128451_("Progress")+"/"+latest.m_128451_("Goal")));
        MutableComponent second=Component.m_237110_(back?"lunar.hud.return":"lunar.hud.find",at.m_123341_(),at.m_123342_(),at.m_123343_());
        // Distance shows only when the player's current dimension id equals the route's. It is
        // horizontal only: dx 30 and dz 40 give 50.
        String dimension=latest.m_128461_(back?"GiverDimension":"Dimension"); Component third=mc.f_91073_.m_46472_().m_135782_().toString().equals(dimension)
                ? Component.m_237110_("lunar.hud.distance",Math.round(Math.hypot(mc.f_91074_.m_20185_()-at.m_123341_(),mc.f_91074_.m_20189_()-at.m_123343_())))
                : Component.m_237110_("lunar.hud.world",world(dimension));
        // Pose is pushed so changes stay local to the overlay. All three lines wrap to sw-24,
        // never narrower than 40.
        PoseStack ps=g.m_280168_(); ps.m_85836_(); ps.m_166856_(); List<FormattedCharSequence> rows=new ArrayList<>(); for(Component line:List.of(first,second,third)) rows.addAll(mc.f_91062_.m_92923_(line,Math.max(40,sw-24))); int yy=6;
        // Each row is centred on a translucent strip, 12 pixels below the last, starting at y 6;
        // green while returning.
        for(FormattedCharSequence row:rows){ int width=mc.f_91062_.width(row); g.m_280509_((sw-width)/2-4,yy-2,(sw+width)/2+4,yy+10,0xB0121C2B); g.m_280649_(mc.f_91062_,row,(sw-width)/2,yy,back?0x86EDAC:0xC8E9F3,false); yy+=12; }
        ps.m_85849_();
    }

    /**
     * Empties latest, which hides the HUD until the next snapshot.
     */
    public static void reset(){latest=new CompoundTag();}
}
