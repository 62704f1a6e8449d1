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
     * Last snapshot from the server, kept after the screen closes so the HUD overlay can still
     * draw the active quest; reset() clears it.
     */
    private static CompoundTag latest = new CompoundTag();
    private CompoundTag state; private int tab, selected, scroll; private String inviteName="";
    private int x,y,w,h;

    public LunarJournal(CompoundTag snapshot) {
        super(Component.translatable("lunar.journal"));
        this.state=snapshot;
    }

    /**
     * Always refreshes the HUD copy. An open journal is updated in place; otherwise a screen is
     * opened only when the snapshot carries the Open flag.
     */
    public static void receive(CompoundTag snapshot){
        latest = snapshot;
        Minecraft mc=Minecraft.getInstance();
        if(mc.screen instanceof LunarJournal journal){ journal.state=snapshot; journal.rebuildWidgets(); }
        else if(snapshot.getBoolean("Open")) mc.setScreen(new LunarJournal(snapshot));
    }

    /**
     * Action codes used by this screen: offer index + 1 to accept, 10 claim, 11 abandon, 20 invite
     * (with name), 21 join, 22 leave.
     */
    public static void request(int action){ ModNetwork.sendToServer(new LunarPackets.Action(action)); }

    @Override protected void init(){
        // Panel is capped at 540x330 with at least 8px margin on each side, then centred; e.g.
        // width 400 gives w=384, x=8.
        w=Math.min(540,width-16); h=Math.min(330,height-16); x=(width-w)/2; y=(height-h)/2;
        for(int i=0;i<3;i++){
            int tabIndex=i;
            // Switching tabs resets scroll but keeps the selected offer index.
            addRenderableWidget(Button.builder(Component.translatable("lunar.tab."+i),b->{tab=tabIndex;scroll=0;rebuildWidgets();}).bounds(x+12+i*(w-24)/3,y+29,(w-30)/3,20).build());
        }
        if(tab==1){
            ListTag offers=state.getList("Offers",10);
            for(int i=0;i<offers.size();i++){
                int offerIndex=i; CompoundTag offer=offers.getCompound(i);
                addRenderableWidget(Button.builder(Component.translatable("lunar.quest."+offer.getString("Kind")),b->{selected=offerIndex;scroll=0;rebuildWidgets();}).bounds(x+12,y+60+i*23,Math.min(180,w/2-12),20).build());
            }
            // Offers can shrink when a new snapshot arrives, so a stale selection simply shows no
            // accept button.
            if(selected<offers.size()){
                Button accept=addRenderableWidget(Button.builder(Component.translatable("lunar.accept"),b->{request(selected+1);tab=0;scroll=0;rebuildWidgets();}).bounds(x+w-124,y+h-35,112,20).build());
                // Only the party leader can accept, and only offers marked Enabled.
                accept.active=offers.getCompound(selected).getBoolean("Enabled")&&state.getBoolean("Leader");
            }
        }
        if(tab==0&&state.contains("Kind")){
            Button claim=addRenderableWidget(Button.builder(Component.translatable("lunar.claim"),b->request(10)).bounds(x+12,y+h-35,140,20).build()); claim.active=!state.getBoolean("Paid");
            // Abandon goes through a confirmation; either answer returns to this journal, and only
            // a yes sends the request.
            Button abandon=addRenderableWidget(Button.builder(Component.translatable("lunar.abandon"),b->minecraft.setScreen(new ConfirmScreen(yes->{ if(yes) request(11); minecraft.setScreen(this); },Component.translatable("lunar.abandon"),Component.translatable("lunar.abandon_confirm")))).bounds(x+158,y+h-35,112,20).build()); abandon.active=state.getBoolean("Leader");
        }
        if(tab==2){
            // The box is recreated on every rebuild, so typed text is kept in inviteName and
            // restored here; 16 is the Minecraft username length limit.
            EditBox name=new EditBox(font,x+12,y+h-35,Math.max(80,w-286),20,Component.translatable("lunar.player_name")); name.setMaxLength(16); name.setValue(inviteName); name.setHint(Component.translatable("lunar.player_name")); name.setResponder(v->inviteName=v); addRenderableWidget(name);
            Button invite=addRenderableWidget(Button.builder(Component.translatable("lunar.invite"),b->ModNetwork.sendToServer(new LunarPackets.Action(20,inviteName))).bounds(x+w-266,y+h-35,82,20).build()); invite.active=state.getBoolean("Leader");
            addRenderableWidget(Button.builder(Component.translatable("lunar.join"),b->request(21)).bounds(x+w-178,y+h-35,78,20).build());
            addRenderableWidget(Button.builder(Component.translatable("lunar.leave"),b->request(22)).bounds(x+w-94,y+h-35,82,20).build());
        }
        addRenderableWidget(Button.builder(Component.translatable("gui.done"),b->onClose()).bounds(x+w-94,y+5,82,20).build());
    }

    @Override public void render(GuiGraphics g,int mouseX,int mouseY,float delta){
        renderBackground(g); g.fill(x,y,x+w,y+h,0xF0121C2B); g.fill(x,y,x+w,y+2,0xFF64DAD9); g.drawString(font,title,x+12,y+11,0xE6F4F6,false);
        List<Component> lines=new ArrayList<>(); int tx=x+12,tw=w-24;
        if(tab==0){
            if(state.contains("Kind")){
                String kind=state.getString("Kind"); boolean returning=LunarRules.returning(kind,state.getInt("Progress"),state.getBoolean("Ready"));
                BlockPos giver=BlockPos.of(state.getLong("Giver")), target=BlockPos.of(state.getLong("Target"));
                // Step text priority: paid, then ready to claim, then returning to the giver, then
                // the quest kind's own step.
                lines.add(Component.translatable("lunar.quest."+kind)); lines.add(Component.translatable("lunar.step."+(state.getBoolean("Paid")?"paid":state.getBoolean("Ready")?"claim":returning?"lead":kind)));
                // While returning, the route and its dimension point at the giver instead of the
                // target.
                BlockPos route=returning?giver:target; String dimension=state.getString(returning?"GiverDimension":"Dimension");
                lines.add(Component.translatable("lunar.route",route.getX(),route.getY(),route.getZ(),world(dimension))); lines.add(Component.translatable("lunar.giver",giver.getX(),giver.getY(),giver.getZ(),world(state.getString("GiverDimension")))); lines.add(Component.translatable("lunar.giver_explain")); if(returning&&!state.getBoolean("Ready")) lines.add(Component.translatable("lunar.follow_help"));
                lines.add(Component.translatable("lunar.progress",state.getInt("Progress"),state.getInt("Goal"),state.getInt("Remaining")/60)); if(!state.getBoolean("Eligible")) lines.add(Component.translatable("lunar.participation"));
            } else {
                lines.add(Component.translatable("lunar.no_quest")); if(state.contains("Settlement")){ BlockPos s=BlockPos.of(state.getLong("Settlement")); lines.add(Component.translatable("lunar.settlement",s.getX(),s.getY(),s.getZ())); } lines.add(Component.translatable("lunar.intro"));
            }
            lines.add(Component.translatable("lunar.rep",state.getInt("Reputation"),state.getInt("Earth")));
            // Reputation bands: <=-40 hostile, -39..-1 unfriendly, 0..19 neutral, 20..49 trusted,
            // >=50 ally.
            int stage=state.getInt("Reputation"); lines.add(Component.translatable("lunar.relation."+(stage<=-40?"hostile":stage<0?"unfriendly":stage<20?"neutral":stage<50?"trusted":"ally")));
            // Any faction other than "earth", including a missing one, shows as community.
            lines.add(Component.translatable("lunar.faction",state.getString("Faction").equals("earth")?Component.translatable("lunar.earth"):Component.translatable("lunar.community")));
        } else if(tab==1){
            // Text column starts right of the offer buttons, which span x+12 to at most x+192.
            tx=x+Math.min(190,w/2); tw=x+w-12-tx; ListTag offers=state.getList("Offers",10); if(selected<offers.size()){ String kind=offers.getCompound(selected).getString("Kind"); lines.add(Component.translatable("lunar.quest."+kind)); lines.add(Component.translatable("lunar.desc."+kind)); lines.add(Component.translatable("lunar.rewards")); if(!offers.getCompound(selected).getBoolean("Enabled")) lines.add(Component.translatable("lunar.offer_locked")); }
        } else {
            ListTag members=state.getList("Party",10); lines.add(Component.translatable("lunar.party_info"));
            for(int i=0;i<members.size();i++) { CompoundTag member=members.getCompound(i); lines.add(Component.literal((member.getBoolean("Online")?"● ":"○ ")+member.getString("Name"))); }
            if(members.isEmpty()) lines.add(Component.translatable("lunar.solo")); lines.add(Component.literal("/pulsarworld party invite <player>")); lines.add(Component.literal("/pulsarworld party join")); lines.add(Component.literal("/pulsarworld party leave")); lines.add(Component.translatable("lunar.party_rules"));
        }
        // An empty row follows each logical line as spacing.
        List<FormattedCharSequence> wrapped=new ArrayList<>(); for(Component line:lines){ wrapped.addAll(font.split(line,tw)); wrapped.add(FormattedCharSequence.EMPTY); }
        // Scroll is clamped here rather than in mouseScrolled; e.g. h=330 gives (330-112)/11 = 19
        // visible rows.
        int rows=Math.max(1,(h-112)/11); scroll=Math.max(0,Math.min(scroll,Math.max(0,wrapped.size()-rows))); g.enableScissor(tx,y+58,tx+tw,y+h-44);
        for(int i=scroll,yy=y+60;i<wrapped.size()&&i<scroll+rows;i++,yy+=11) g.drawString(font,wrapped.get(i),tx,yy,0xCDDCE4,false); g.disableScissor(); if(wrapped.size()>rows) g.drawString(font,Component.translatable("lunar.scroll"),x+w-86,y+h-46,0x7D9BAD,false);
        super.render(g,mouseX,mouseY,delta);
    }
    /**
     * Positive delta scrolls toward the top; range is enforced in render.
     */
    @Override public boolean mouseScrolled(double mouseX,double mouseY,double delta){scroll-=(int)delta*3;return true;}
    /**
     * Journal does not pause the game in singleplayer.
     */
    @Override public boolean isPauseScreen(){return false;}
    /**
     * Unknown dimension ids are shown as the raw id.
     */
    private static Component world(String id){ return switch(id){ case "minecraft:overworld" -> Component.translatable("lunar.world.earth"); case "ixsanix:moon" -> Component.translatable("lunar.world.moon"); case "ixsanix:space" -> Component.translatable("lunar.world.space"); default -> Component.literal(id); }; }

    /**
     * Same target choice as the journal: the giver while returning, otherwise the target.
     */
    public static BlockPos route(CompoundTag data){ return BlockPos.of(data.getLong(LunarRules.returning(data.getString("Kind"),data.getInt("Progress"),data.getBoolean("Ready"))?"Giver":"Target")); }

    public static void hud(ForgeGui gui,GuiGraphics g,float delta,int sw,int sh){
        // Hidden with no player, GUI hidden, any screen open, no active quest, or once paid.
        Minecraft mc=Minecraft.getInstance(); if(mc.player==null||mc.options.hideGui||mc.screen!=null||!latest.contains("Kind")||latest.getBoolean("Paid")) return;
        String kind=latest.getString("Kind"); boolean back=LunarRules.returning(kind,latest.getInt("Progress"),latest.getBoolean("Ready")); BlockPos at=route(latest);
        MutableComponent first=Component.translatable("lunar.quest."+kind).append(Component.literal(" · "+latest.getInt("Progress")+"/"+latest.getInt("Goal")));
        MutableComponent second=Component.translatable(back?"lunar.hud.return":"lunar.hud.find",at.getX(),at.getY(),at.getZ());
        // Horizontal (X/Z) distance is shown only in the route's own dimension; elsewhere the
        // world name is shown.
        String dimension=latest.getString(back?"GiverDimension":"Dimension"); Component third=mc.level.dimension().location().toString().equals(dimension)
                ? Component.translatable("lunar.hud.distance",Math.round(Math.hypot(mc.player.getX()-at.getX(),mc.player.getZ()-at.getZ())))
                : Component.translatable("lunar.hud.world",world(dimension));
        // Identity pose so transforms left by earlier overlays do not shift this text; wrap width
        // is never below 40.
        PoseStack ps=g.pose(); ps.pushPose(); ps.setIdentity(); List<FormattedCharSequence> rows=new ArrayList<>(); for(Component line:List.of(first,second,third)) rows.addAll(mc.font.split(line,Math.max(40,sw-24))); int yy=6;
        // Rows are centred with their own backdrop, 12px apart; green while returning.
        for(FormattedCharSequence row:rows){ int width=mc.font.width(row); g.fill((sw-width)/2-4,yy-2,(sw+width)/2+4,yy+10,0xB0121C2B); g.drawString(mc.font,row,(sw-width)/2,yy,back?0x86EDAC:0xC8E9F3,false); yy+=12; }
        ps.popPose();
    }

    public static void reset(){latest=new CompoundTag();}
}
