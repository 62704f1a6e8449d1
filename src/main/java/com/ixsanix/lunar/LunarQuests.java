/*
 * Runs faction missions for players and parties. A nearby giver lets a solo player or a party
 * leader accept one of the KINDS. The mission is stored in LunarData, and tick() advances it every
 * 20 of now() until it is ready or its deadline passes. Members then claim rewards one by one at
 * the giver. finish() removes the mission and its spawned entities once all members are paid, or
 * when it expires, is abandoned, loses its escort citizen or its last member. Client requests
 * arrive as numeric ops through action(), which throttles them and resends the state tag after
 * dispatch.
 */
package com.ixsanix.lunar;

import com.ixsanix.data.HeroData;
import com.ixsanix.entity.MoonCrawler;
import com.ixsanix.network.ModNetwork;
import com.ixsanix.registry.ModEntities;
import com.ixsanix.registry.ModItems;
import com.ixsanix.world.ModDimensions;
import com.ixsanix.world.SpaceTravel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

/** Mission givers, faction missions, parties and reputation on the Moon and on Earth. */
public final class LunarQuests {
    /**
     * Index i of KINDS is op i+1 in action() and op 1-6 on the client side, so reordering changes
     * which kind a request accepts. Off the Moon only delivery, rescue, escort and defend are
     * offered or accepted.
     */
    public static final String[] KINDS = {"survey", "delivery", "rescue", "escort", "defend", "repair"};
    /**
     * Pending party invites, keyed by the invited player. These are held only in memory: tick()
     * prunes expired ones, join() consumes them and clearTransient() empties the map.
     */
    private static final Map<UUID, Invite> INVITES = new HashMap<>();
    /**
     * Last accepted request time per player. action() reads it to drop requests that come too soon
     * after the previous one.
     */
    private static final Map<UUID, Long> REQUESTS = new HashMap<>();

    /**
     * until is now() at invite time plus 1200; tick() and join() both reject an invite once until
     * is below now().
     */
    private record Invite(UUID party, long until){}
    /**
     * pos is the return point used by nearGiver(), and faction is the reputation key the mission
     * reads and pays into.
     */
    private record Giver(BlockPos pos, String faction){}

    /**
     * The key is prefixed, so "busy" becomes the translation key lunar.msg.busy, with a passed as
     * its arguments.
     */
    public static void msg(ServerPlayer p, String key, Object... a){ p.m_213846_(Component.m_237110_("lunar.msg." + key, a)); }
    /**
     * Deadlines, cooldowns, throttles and invite expiries in this class all compare against the
     * value this returns.
     */
    public static long now(MinecraftServer s){ return s.m_129783_().m_46467_(); }
    /**
     * Turns a dimension id string, as stored in missions, back into a level. It returns null for
     * an unparsable id, and the server lookup's result is returned as is, so callers test for
     * null.
     */
    public static ServerLevel level(MinecraftServer s, String id){ ResourceLocation r=ResourceLocation.m_135820_(id); return r==null?null:s.m_129880_(ResourceKey.m_135785_(Registries.f_256858_,r)); }

    /**
     * Picks a giver in priority order. First comes the nearest citizen within 12 that has no
     * escortMission and passes m_6084_. On the Moon, a kind-0 site follows, if its center holds a
     * BOARD block and is within 256 of the player. On Earth, any villager within 8 counts. Null
     * means no giver.
     */
    private static Giver giver(ServerPlayer p){
        // Citizens bound to an escort mission are filtered out, so the citizen being escorted
        // cannot act as its own mission's giver.
        List<LunarCitizen> near=p.m_284548_().m_6443_(LunarCitizen.class,p.m_20191_().m_82400_(12),n->n.escortMission==null&&n.m_6084_());
        LunarCitizen n=near.stream().min(Comparator.comparingDouble(p::m_20280_)).orElse(null);
        // The returned position is the citizen's home rather than where it stands, so the stored
        // return point does not depend on the citizen's movement.
        if(n!=null)return new Giver(n.home,n.faction);
        if(p.m_9236_().m_46472_()==ModDimensions.MOON){LunarSites.Site s=LunarSites.at(p.m_146903_(),p.m_146907_());if(s.kind()==0&&s.center().m_123331_(p.m_20183_())<256&&p.m_284548_().m_8055_(s.center()).m_60713_(LunarContent.BOARD.get()))return new Giver(s.center(),s.id());}
        // An Earth giver reports the player's own position with faction "earth", so an Earth
        // mission returns to where it was accepted.
        if(p.m_9236_().m_46472_()==Level.f_46428_&&!p.m_284548_().m_6443_(Villager.class,p.m_20191_().m_82400_(8),v->v.m_6084_()).isEmpty())return new Giver(p.m_20183_(),"earth");
        return null;
    }

    /**
     * Same as send() with Open set to true; action() and block() use it for explicit requests.
     */
    public static void open(ServerPlayer p){ send(p,true); }
    /**
     * Builds the full state tag for one player and sends it to that player only. Refreshes from
     * tick(), accept() and the escort step pass open=false.
     */
    public static void send(ServerPlayer p,boolean open){
        LunarData d=LunarData.get(p.f_8924_); CompoundTag t=new CompoundTag(); t.m_128379_("Open",open);
        Giver g=giver(p); LunarData.Mission m=d.mission(p.m_20148_());
        // The faction shown comes from the active mission first, then the giver. Without a giver
        // it falls back to the site under the player on the Moon, or "earth" elsewhere.
        String faction=m!=null?m.faction:g==null?(p.m_9236_().m_46472_()==ModDimensions.MOON?LunarSites.at(p.m_146903_(),p.m_146907_()).id():"earth"):g.faction;
        t.m_128359_("Faction",faction); t.m_128405_("Reputation",d.rep(p.m_20148_(),faction)); t.m_128405_("Earth",d.rep(p.m_20148_(),"earth")); t.m_128379_("NearGiver",g!=null); t.m_128405_("Secrets",d.profile(p.m_20148_()).secrets);
        // Offline party members are listed by the first 8 characters of their UUID. Leader is true
        // when there is no party, so solo players count as leaders.
        LunarData.Party pt=d.party(p.m_20148_()); ListTag mem=new ListTag(); if(pt!=null)for(UUID id:pt.members){CompoundTag c=new CompoundTag();ServerPlayer sp=p.f_8924_.m_6846_().m_11259_(id);c.m_128359_("Name",sp!=null?sp.m_36316_().getName():id.toString().substring(0,8));c.m_128379_("Online",sp!=null);mem.add(c);} t.m_128365_("Party",mem); t.m_128379_("Leader",pt==null||pt.leader.equals(p.m_20148_()));
        // Remaining is the time left divided by 20, clamped at 0: with a deadline of 1000 and
        // now() at 400, it sends 30. Eligible uses the same LunarRules.canReward inputs that
        // claim() checks.
        if(m!=null){t.m_128359_("Kind",m.kind);t.m_128359_("Dimension",m.dimension);t.m_128356_("Target",m.target.m_121878_());t.m_128356_("Giver",m.giver.m_121878_());t.m_128359_("GiverDimension",m.giverDimension);t.m_128405_("Progress",m.progress);t.m_128405_("Goal",m.goal);t.m_128405_("Wave",m.wave);t.m_128379_("Ready",m.ready);t.m_128379_("Paid",m.paid.contains(p.m_20148_()));t.m_128405_("Remaining",(int)Math.max(0,(m.deadline-now(p.f_8924_))/20));t.m_128379_("Eligible",LunarRules.canReward(m.participation.getOrDefault(p.m_20148_(),0),m.acted.contains(p.m_20148_())));}
        // An offer is enabled only when a giver is near, the player has no mission, reputation
        // with the shown faction is above -40, the kind is allowed in this dimension and that
        // kind's cooldown has passed. accept() repeats these checks against the giver's faction.
        ListTag offers=new ListTag(); for(String k:KINDS){CompoundTag o=new CompoundTag();o.m_128359_("Kind",k);boolean e=g!=null&&m==null&&d.rep(p.m_20148_(),faction)>-40&&(p.m_9236_().m_46472_()==ModDimensions.MOON||Set.of("delivery","rescue","escort","defend").contains(k))&&d.profile(p.m_20148_()).cooldowns.getOrDefault(k,0L)<=now(p.f_8924_);o.m_128379_("Enabled",e);offers.add(o);}t.m_128365_("Offers",offers);
        // Settlement is left out when no kind-0 site is found; Region is included for every Moon
        // request.
        if(p.m_9236_().m_46472_()==ModDimensions.MOON){LunarSites.Site s=LunarSites.nearest(p.m_146903_(),p.m_146907_(),0);if(s!=null)t.m_128356_("Settlement",s.center().m_121878_());t.m_128405_("Region",LunarRules.region(p.m_146903_(),p.m_146907_()));}
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(()->p),new LunarPackets.State(t));
    }

    /**
     * Only op 20 reads the name; every other op gets an empty string.
     */
    public static void action(ServerPlayer p,int op){action(p,op,"");}
    public static void action(ServerPlayer p,int op,String name){
        // Requests are ignored when m_6084_ is false or m_5833_ is true. A request less than 5
        // after the last accepted one is also dropped without updating REQUESTS: with the last
        // request at 100, one at 103 is ignored and one at 105 goes through. The -100 default lets
        // a player's first request pass.
        if(!p.m_6084_()||p.m_5833_())return; long n=now(p.f_8924_); if(n-REQUESTS.getOrDefault(p.m_20148_(),-100L)<5)return; REQUESTS.put(p.m_20148_(),n);
        // Op map: 0 opens, 1-6 accept KINDS[op-1], 10 claims, 11 abandons, 20 invites by name, 21
        // joins, 22 leaves. Any other op does nothing but still triggers the state resend.
        if(op==0)open(p); else if(op>=1&&op<=KINDS.length)accept(p,KINDS[op-1]); else if(op==10)claim(p); else if(op==11)abandon(p);
        else if(op==20){ServerPlayer target=p.f_8924_.m_6846_().m_11255_(name);if(target!=null)invite(p,target);else msg(p,"player_offline");}
        else if(op==21)join(p); else if(op==22)leave(p); send(p,op!=0);
    }

    /**
     * Creates one mission for the solo player or the whole party. Nothing is stored until
     * missions.put, so an early return leaves no mission behind.
     */
    public static void accept(ServerPlayer p,String kind){
        // Reputation at or below -40 with the giver's faction blocks accepting, the same limit
        // that disables offers.
        LunarData d=LunarData.get(p.f_8924_); Giver g=giver(p); if(g==null){msg(p,"need_giver");return;} if(d.rep(p.m_20148_(),g.faction)<=-40){msg(p,"hostile");return;}
        // Only the party leader may accept, and the mission takes in every party member, online or
        // not.
        LunarData.Party party=d.party(p.m_20148_()); if(party!=null&&!party.leader.equals(p.m_20148_())){msg(p,"leader_only");return;}
        Set<UUID> members=new LinkedHashSet<>(); if(party==null)members.add(p.m_20148_()); else members.addAll(party.members);
        // A single member who already has a mission, or is still cooling down on this kind, blocks
        // the whole party.
        for(UUID id:members)if(d.mission(id)!=null||d.profile(id).cooldowns.getOrDefault(kind,0L)>now(p.f_8924_)){msg(p,"busy");return;}
        boolean moon=p.m_9236_().m_46472_()==ModDimensions.MOON; if(!moon&&!Set.of("delivery","rescue","escort","defend").contains(kind)){msg(p,"moon_only");return;}
        // The mission starts in the giver's dimension and expires 36,000 after now(). waveSize is
        // the member count at acceptance; join() raises it only until the mission starts.
        var m=new LunarData.Mission();m.leader=p.m_20148_();m.members.addAll(members);m.kind=kind;m.faction=g.faction;m.giver=g.pos;m.giverDimension=p.m_9236_().m_46472_().m_135782_().toString();m.dimension=m.giverDimension;m.deadline=now(p.f_8924_)+36_000;m.waveSize=members.size();
        // Delivery and defend take place at the giver: delivery needs 8 shards and defend needs 3
        // waves. Other kinds on the Moon target the nearest site of type 3 for survey, 1 for
        // repair or 4 for rescue and escort. Repair aims 10 along x from that site's center, which
        // is where block() expects the relay.
        if(kind.equals("delivery")||kind.equals("defend")){m.target=m.giver;m.goal=kind.equals("delivery")?8:3;}
        else if(moon){int type=kind.equals("survey")?3:kind.equals("repair")?1:4;LunarSites.Site s=LunarSites.nearest(p.m_146903_(),p.m_146907_(),type);if(s==null){msg(p,"no_target");return;}m.target=s.center();if(kind.equals("repair"))m.target=m.target.m_7918_(10,0,0);}
        else{BlockPos t=safe(p.m_284548_(),p.m_20183_().m_7918_(96,0,64),5);if(t==null){msg(p,"no_target");return;}m.target=t;}
        // Marking dirty after the put saves the new mission. Each online member is told the target
        // and return point and gets a refresh; offline members see the mission only through later
        // state updates.
        d.missions.put(m.id,m);d.m_77762_();for(UUID id:members){ServerPlayer sp=p.f_8924_.m_6846_().m_11259_(id);if(sp!=null){msg(sp,"accepted",Component.m_237115_("lunar.quest."+kind),m.target.m_123341_(),m.target.m_123342_(),m.target.m_123343_());msg(sp,"return_point",m.giver.m_123341_(),m.giver.m_123342_(),m.giver.m_123343_(),m.giverDimension);send(sp,false);}}
    }

    /**
     * Counts the item across the main inventory before touching anything, so a shortfall returns
     * false with nothing removed. It then shrinks stacks in order. For example, stacks of 3 and 6
     * with a count of 8 lose 3 and then 5.
     */
    public static boolean consume(ServerPlayer p,Item item,int count){int c=0;for(ItemStack s:p.m_150109_().f_35974_)if(s.m_150930_(item))c+=s.m_41613_();if(c<count)return false;int r=count;for(ItemStack s:p.m_150109_().f_35974_){if(!s.m_150930_(item))continue;int take=Math.min(r,s.m_41613_());s.m_41774_(take);r-=take;if(r==0)break;}p.m_150109_().m_6596_();return true;}
    /**
     * If adding to the inventory returns false, the stack goes to m_36176_ instead, so the reward
     * is still handed out.
     */
    public static void give(ServerPlayer p,ItemStack s){if(!p.m_150109_().m_36054_(s))p.m_36176_(s,false);}
    /**
     * Trades are refused at reputation -40 or below and silently skipped within 10 of the last
     * trade. The shard price comes from LunarRules.price for the current reputation, and lastTrade
     * is set only after payment. Role 1 gives two repair kits, role 2 a fragment, and any other
     * role four rations.
     */
    public static void trade(ServerPlayer p,LunarCitizen n){LunarData d=LunarData.get(p.f_8924_);int rep=d.rep(p.m_20148_(),n.faction);if(rep<=-40){msg(p,"hostile");return;}if(now(p.f_8924_)-d.profile(p.m_20148_()).lastTrade<10)return;int price=LunarRules.price(rep,4);if(!consume(p,ModItems.SELENITE_SHARD.get(),price)){msg(p,"trade_cost",price);return;}d.profile(p.m_20148_()).lastTrade=now(p.f_8924_);d.m_77762_();if(n.role()==1)give(p,new ItemStack(ModItems.VECTOR_REPAIR_KIT.get(),2));else if(n.role()==2)give(p,new ItemStack(LunarContent.FRAGMENT.get()));else give(p,new ItemStack(LunarContent.RATION.get(),4));msg(p,"traded");}

    /**
     * Pays one player per call. Each member claims separately near the giver, and the mission ends
     * once every current member has been paid.
     */
    public static void claim(ServerPlayer p){
        LunarData d=LunarData.get(p.f_8924_); LunarData.Mission m=d.mission(p.m_20148_()); if(m==null)return;
        // A delivery completes at claim time: a claimer near the giver who hands over goal shards
        // marks the mission ready for the whole party and counts as having acted.
        if(!m.ready&&m.kind.equals("delivery")&&nearGiver(p,m)){if(!consume(p,ModItems.SELENITE_SHARD.get(),m.goal)){msg(p,"delivery_cost",m.goal);return;}m.progress=m.goal;m.ready=true;m.acted.add(p.m_20148_());d.m_77762_();}
        // Checks run in order: not ready, already paid, then away from the giver. The return point
        // is therefore repeated only to a finished but unpaid claimer.
        if(!m.ready){msg(p,"not_done");return;} if(m.paid.contains(p.m_20148_())){msg(p,"already_paid");return;} if(!nearGiver(p,m)){msg(p,"return_point",m.giver.m_123341_(),m.giver.m_123342_(),m.giver.m_123343_(),m.giverDimension);return;}
        // Eligibility depends on accumulated participation and on whether the player acted; tick()
        // adds 20 participation on each pass the player is present.
        if(!LunarRules.canReward(m.participation.getOrDefault(p.m_20148_(),0),m.acted.contains(p.m_20148_()))){msg(p,"participate");return;}
        // Payment sets a 24,000 cooldown on this kind and adds 10 reputation. Delivery pays 4
        // shards and the other kinds 8, plus 2 rations; survey, repair and rescue also give a
        // fragment. paid is recorded first, so a repeat claim hits already_paid.
        m.paid.add(p.m_20148_());d.profile(p.m_20148_()).cooldowns.put(m.kind,now(p.f_8924_)+24_000);d.rep(p.m_20148_(),m.faction,10);d.m_77762_();give(p,new ItemStack(ModItems.SELENITE_SHARD.get(),m.kind.equals("delivery")?4:8));give(p,new ItemStack(LunarContent.RATION.get(),2));if(Set.of("survey","repair","rescue").contains(m.kind))give(p,new ItemStack(LunarContent.FRAGMENT.get()));p.m_6756_(30);msg(p,"reward");
        // leave() removes departed players from members, so they do not hold the mission open.
        if(m.paid.containsAll(m.members))finish(d,m,p.f_8924_);
    }
    /**
     * Requires the stored dimension string to match, the giver position to be within 400, and
     * giver() to still find a giver around the player.
     */
    private static boolean nearGiver(ServerPlayer p,LunarData.Mission m){return p.m_9236_().m_46472_().m_135782_().toString().equals(m.giverDimension)&&m.giver.m_123331_(p.m_20183_())<400&&giver(p)!=null;}
    /**
     * Only the leader may abandon. The mission ends for all members with no reward and no cooldown
     * set.
     */
    public static void abandon(ServerPlayer p){LunarData d=LunarData.get(p.f_8924_);LunarData.Mission m=d.mission(p.m_20148_());if(m==null)return;if(!m.leader.equals(p.m_20148_())){msg(p,"leader_only");return;}finish(d,m,p.f_8924_);msg(p,"abandoned");}
    /**
     * Removes the mission and, when its level resolves, removes every tracked enemy and the escort
     * that the lookup finds there. Entities the lookup does not return are left in place.
     */
    private static void finish(LunarData d,LunarData.Mission m,MinecraftServer s){d.missions.remove(m.id);ServerLevel l=level(s,m.dimension);if(l!=null){for(UUID id:m.enemies){var e=l.m_8791_(id);if(e!=null)e.m_146870_();}if(m.escort!=null){var e=l.m_8791_(m.escort);if(e!=null)e.m_146870_();}}d.m_77762_();}

    /**
     * All work runs only when now() is a multiple of 20; expired invites are pruned on the same
     * pass.
     */
    public static void tick(MinecraftServer server){long t=now(server);if(t%20!=0)return;LunarData d=LunarData.get(server);INVITES.entrySet().removeIf(e->e.getValue().until<t);
        // Iterates over a copy because finish() removes entries from missions. A member counts as
        // present when online in the mission level, passing both status checks, and within 4096 of
        // the target or of the escort. Each present member gains 20 participation, matching the 20
        // between passes.
        for(LunarData.Mission m:new ArrayList<>(d.missions.values())){if(t>m.deadline){for(UUID id:m.members){ServerPlayer p=server.m_6846_().m_11259_(id);if(p!=null)msg(p,"expired");}finish(d,m,server);continue;}ServerLevel l=level(server,m.dimension);if(l==null)continue;Entity esc=m.escort==null?null:l.m_8791_(m.escort);List<ServerPlayer> present=new ArrayList<>();for(UUID id:m.members){ServerPlayer p=server.m_6846_().m_11259_(id);if(p!=null&&p.m_9236_()==l&&p.m_6084_()&&!p.m_5833_()&&(m.target.m_123331_(p.m_20183_())<4096||(esc!=null&&esc.m_20280_(p)<4096))){present.add(p);m.participation.merge(id,20,Integer::sum);}}
        // Progress runs only while someone is present, and members' state is resent on every fifth
        // pass, when now() is a multiple of 100.
        if(!m.ready&&!present.isEmpty())progress(d,m,l,present); if(t%100==0)for(UUID id:m.members){ServerPlayer p=server.m_6846_().m_11259_(id);if(p!=null)send(p,false);} }
        // Marks dirty on any pass that has missions, since participation changes on each pass.
        if(!d.missions.isEmpty())d.m_77762_();}

    /**
     * Advances one mission by its kind; delivery and repair finish in claim() and block() instead.
     * Rescue and escort spawn their citizen once, tagged with the mission id; if placement fails,
     * started stays false and the next pass tries again. Defend refuses to start on peaceful
     * difficulty and spawns its first wave on the first pass with someone present. Each time
     * enemies empties, wave rises, until wave 3 makes the mission ready; a wave that places no
     * mobs resets started.
     */
    private static void progress(LunarData d,LunarData.Mission m,ServerLevel l,List<ServerPlayer> present){
        // A survey completes when any present player is within 144 of the point 23 below the site
        // center. Every present player then gets secret bit 1 and counts as having acted.
        if(m.kind.equals("survey")){LunarSites.Site s=LunarSites.at(m.target.m_123341_(),m.target.m_123343_());if(present.stream().anyMatch(p->s.center().m_6625_(23).m_123331_(p.m_20183_())<144)){m.progress=1;m.ready=true;for(ServerPlayer p:present){d.profile(p.m_20148_()).secrets|=1;m.acted.add(p.m_20148_());msg(p,"survey_done");}}}
        else if(m.kind.equals("rescue")||m.kind.equals("escort")){if(!m.started){BlockPos pos=safe(l,m.target.m_7918_(6,0,7),8);if(pos==null)return;LunarCitizen c=new LunarCitizen(LunarContent.CITIZEN.get(),l);c.setup(pos,m.faction,4);c.escortMission=m.id;c.getPersistentData().m_128362_("pulsar_mission",m.id);c.m_7678_(pos.m_123341_()+.5,pos.m_123342_(),pos.m_123343_()+.5,0,0);if(l.m_7967_(c)){m.escort=c.m_20148_();m.started=true;}}
            // For escort, progress becomes 1 once a present player comes within 64 of the citizen.
            // After that, the mission is ready when the citizen is within 225 of the giver and the
            // mission dimension equals the giver's. goal is pinned to 2 for both kinds.
            Entity es=m.escort==null?null:l.m_8791_(m.escort);if(es instanceof LunarCitizen c){if(m.progress==0&&!m.kind.equals("rescue")&&present.stream().anyMatch(p->p.m_20280_(c)<64)){m.progress=1;for(ServerPlayer p:present){m.acted.add(p.m_20148_());msg(p,"lead_point",m.giver.m_123341_(),m.giver.m_123342_(),m.giver.m_123343_());send(p,false);}}if(m.progress>0&&m.giver.m_123331_(c.m_20183_())<225&&m.dimension.equals(m.giverDimension)){m.progress=2;m.goal=2;m.ready=true;}}m.goal=2;}
        else if(m.kind.equals("defend")){if(!m.started){if(l.m_46791_()==Difficulty.PEACEFUL){for(ServerPlayer p:present)msg(p,"peaceful");return;}spawnWave(m,l,present.get(0));m.started=!m.enemies.isEmpty();}if(m.started&&m.enemies.isEmpty()){m.wave++;m.progress=m.wave;if(m.wave>=3){m.ready=true;for(ServerPlayer p:present)msg(p,"defended");}else{spawnWave(m,l,present.get(0));if(m.enemies.isEmpty())m.started=false;}}}
    }

    /**
     * Spreads n enemies evenly on a circle of radius 27 around the target. With n=4, the offsets
     * truncate to (27,0), (0,27), (-27,0) and (0,-27). Spots safe() cannot place are skipped, so a
     * wave can have fewer than n mobs. Each mob carries the mission id for death(), and only mobs
     * that m_7967_ accepts are tracked.
     */
    private static void spawnWave(LunarData.Mission m,ServerLevel l,ServerPlayer target){int n=LunarRules.enemies(m.waveSize,m.wave);for(int i=0;i<n;i++){double a=i*Math.PI*2/n;BlockPos p=safe(l,m.target.m_7918_((int)(Math.cos(a)*27),0,(int)(Math.sin(a)*27)),6);if(p==null)continue;Mob mob=l.m_46472_()==ModDimensions.MOON?new MoonCrawler(ModEntities.MOON_CRAWLER.get(),l):new Zombie(EntityType.f_20501_,l);mob.m_7678_(p.m_123341_()+.5,p.m_123342_(),p.m_123343_()+.5,0,0);mob.m_21530_();mob.getPersistentData().m_128362_("pulsar_mission",m.id);mob.getPersistentData().m_128379_("pulsar_story_entity",true);mob.m_6710_(target);if(l.m_7967_(mob))m.enemies.add(mob.m_20148_()); }}

    /**
     * The first try uses the given column exactly; later tries shift x and z by m_188503_(13)-6.
     * Columns rejected by m_7232_ are skipped. A spot is returned when the block under the
     * height-map top fails m_60795_ and passes the fluid check, and that top and the two blocks
     * above it pass m_60795_. The result is null when all tries fail.
     */
    public static BlockPos safe(ServerLevel l,BlockPos around,int tries){for(int i=0;i<tries;i++){int x=around.m_123341_()+(i==0?0:l.f_46441_.m_188503_(13)-6),z=around.m_123343_()+(i==0?0:l.f_46441_.m_188503_(13)-6);if(!l.m_7232_(x>>4,z>>4))continue;int y=l.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,x,z);BlockPos p=new BlockPos(x,y,z);if(!l.m_8055_(p.m_7495_()).m_60795_()&&l.m_6425_(p.m_7495_()).m_76178_()&&l.m_8055_(p).m_60795_()&&l.m_8055_(p.m_7494_()).m_60795_()&&l.m_8055_(p.m_6630_(2)).m_60795_())return p;}return null;}

    /**
     * For an entity tagged with a mission id, losing the citizen ends the mission for all members.
     * Any other tagged entity is counted once through kills and leaves enemies, which lets defend
     * waves advance; its killer is credited as having acted if they are a member. Separately, a
     * player who kills any LunarCitizen loses reputation with its faction.
     */
    public static void death(LivingEntity e,Entity killer){if(!(e.m_9236_() instanceof ServerLevel l))return;LunarData d=LunarData.get(l.m_7654_());if(e.getPersistentData().m_128403_("pulsar_mission")){LunarData.Mission m=d.missions.get(e.getPersistentData().m_128342_("pulsar_mission"));if(m!=null){if(e instanceof LunarCitizen){for(UUID id:m.members){ServerPlayer p=l.m_7654_().m_6846_().m_11259_(id);if(p!=null)msg(p,"escort_lost");}finish(d,m,l.m_7654_());}else if(m.kills.add(e.m_20148_())){m.enemies.remove(e.m_20148_());if(killer instanceof ServerPlayer p&&m.members.contains(p.m_20148_()))m.acted.add(p.m_20148_());d.m_77762_();}}}if(e instanceof LunarCitizen c&&killer instanceof ServerPlayer p)harm(p,c.faction,true);}
    /**
     * Warnings are limited to one per 60 of now(). The first warning, when lastWarning is 0, costs
     * 3 reputation and later ones cost 10. Kills skip the limit and cost 25.
     */
    public static void harm(ServerPlayer p,String faction,boolean kill){LunarData d=LunarData.get(p.f_8924_);LunarData.Profile pr=d.profile(p.m_20148_());long t=now(p.f_8924_);if(!kill&&t-pr.lastWarning<60)return;int warningCost=pr.lastWarning==0?-3:-10;pr.lastWarning=t;d.rep(p.m_20148_(),faction,kill?-25:warningCost);msg(p,kill?"killed_civilian":"warning");}

    /**
     * Dispatches a block use by its type string. Uses beyond 64 from the player, or while m_5833_
     * is true, are ignored.
     */
    public static void block(ServerPlayer p,BlockPos pos,String type){if(pos.m_123331_(p.m_20183_())>64||p.m_5833_())return;ServerLevel l=p.m_284548_();LunarData d=LunarData.get(p.f_8924_);LunarData.Mission m=d.mission(p.m_20148_());switch(type){
        // Board: with m_6144_ and negative reputation, pays 8 shards for +10 reputation with the
        // site faction, once per 24,000 per faction; otherwise it opens the screen. Cache: each
        // dimension and position pays out only once across all players, grants secret bit 2, and
        // the block is replaced. Relay: near a warden it exposes them, with a 240 cooldown per
        // position; otherwise it completes a repair within 16 of the target for 4 of
        // Items.f_42451_. The charger refills vectorEnergy for one shard or grants blueprint items
        // once per player. The scanner lists the nearest sites of types 0-4.
        case "lunar_board"->{String f=LunarSites.at(pos.m_123341_(),pos.m_123343_()).id();if(p.m_6144_()&&d.rep(p.m_20148_(),f)<0){String k="peace:"+f;if(d.profile(p.m_20148_()).cooldowns.getOrDefault(k,0L)>now(p.f_8924_)){msg(p,"peace_wait");return;}if(!consume(p,ModItems.SELENITE_SHARD.get(),8)){msg(p,"peace_cost");return;}d.rep(p.m_20148_(),f,10);d.profile(p.m_20148_()).cooldowns.put(k,now(p.f_8924_)+24_000);d.m_77762_();msg(p,"peace_offering");}else open(p);}case "lunar_cache"->{String key=l.m_46472_().m_135782_()+":"+pos.m_121878_();if(d.discovered.add(key)){d.profile(p.m_20148_()).secrets|=2;d.m_77762_();l.m_7731_(pos,Blocks.f_50016_.m_49966_(),3);give(p,new ItemStack(LunarContent.FRAGMENT.get(),2));give(p,new ItemStack(ModItems.SELENITE_SHARD.get(),4));msg(p,"cache");}else msg(p,"empty_cache");}case "lunar_relay"->{var bosses=l.m_45976_(LunarWarden.class,new AABB(pos).m_82400_(28));if(!bosses.isEmpty()){String k="pylon:"+pos.m_121878_();if(d.eventCooldowns.getOrDefault(k,0L)>now(p.f_8924_)){msg(p,"relay_cooldown");return;}d.eventCooldowns.put(k,now(p.f_8924_)+240);d.m_77762_();for(LunarWarden b:bosses)b.expose();msg(p,"core_exposed");}else if(m!=null&&m.kind.equals("repair")&&!m.ready&&m.dimension.equals(l.m_46472_().m_135782_().toString())&&m.target.m_123331_(pos)<16){if(!consume(p,Items.f_42451_,4)){msg(p,"repair_cost");return;}m.progress=1;m.ready=true;m.acted.add(p.m_20148_());d.profile(p.m_20148_()).secrets|=2;d.m_77762_();msg(p,"repaired");}else msg(p,"relay_idle");}case "ancient_relay"->summon(p,pos);case "landing_beacon"->beacon(p,pos);case "lunar_charger"->{HeroData hd=HeroData.get(p);if(hd!=null&&hd.villainLocked&&hd.suit()){if(hd.vectorEnergy>=100)msg(p,"charged");else if(!consume(p,ModItems.SELENITE_SHARD.get(),1))msg(p,"charger_cost");else{hd.vectorEnergy=100;hd.dirty=true;msg(p,"charged");}}else if(p.m_21205_().m_150930_(ModItems.VECTOR_BLUEPRINT.get())){String k="blueprint:"+p.m_20148_();if(d.discovered.add(k)){d.m_77762_();give(p,new ItemStack(LunarContent.CHARGER.get()));give(p,new ItemStack(LunarContent.SCANNER.get()));msg(p,"blueprint");}else msg(p,"blueprint_known");}else msg(p,"charger_hint");}case "lunar_scanner"->{if(l.m_46472_()!=ModDimensions.MOON){msg(p,"moon_only");return;}for(int k=0;k<5;k++){LunarSites.Site s=LunarSites.nearest(pos.m_123341_(),pos.m_123343_(),k);if(s!=null)msg(p,"scan",Component.m_237115_("lunar.site."+k),s.x(),s.y()+1,s.z());}open(p);}default->{}}}

    /**
     * Pairs one beacon per dimension through player data. A plain use records this dimension's
     * beacon; a use with m_6144_ travels to the recorded beacon in the other dimension. Only the
     * Moon and the overworld are allowed.
     */
    private static void beacon(ServerPlayer p,BlockPos clicked){boolean moon=p.m_9236_().m_46472_()==ModDimensions.MOON;if(!moon&&p.m_9236_().m_46472_()!=Level.f_46428_){msg(p,"moon_only");return;}
        String local=moon?"pulsar_lunar_beacon":"pulsar_earth_beacon",remote=moon?"pulsar_earth_beacon":"pulsar_lunar_beacon";
        if(!p.m_6144_()){p.getPersistentData().m_128356_(local,clicked.m_121878_());msg(p,"beacon");return;}
        // When the player has no remote beacon, the first online party member who has one supplies
        // it.
        Long value=p.getPersistentData().m_128441_(remote)?p.getPersistentData().m_128454_(remote):null;if(value==null){LunarData.Party party=LunarData.get(p.f_8924_).party(p.m_20148_());if(party!=null)for(UUID id:party.members){ServerPlayer sp=p.f_8924_.m_6846_().m_11259_(id);if(sp!=null&&sp.getPersistentData().m_128441_(remote)){value=sp.getPersistentData().m_128454_(remote);break;}}}
        // The recorded position must still hold a BEACON block after m_6325_ on its chunk;
        // otherwise travel is refused.
        if(value==null){msg(p,"beacon_missing");return;}ServerLevel to=p.f_8924_.m_129880_(moon?Level.f_46428_:ModDimensions.MOON);if(to==null)return;BlockPos t=BlockPos.m_122022_(value);to.m_6325_(t.m_123341_()>>4,t.m_123343_()>>4);if(!to.m_8055_(t).m_60713_(LunarContent.BEACON.get())){msg(p,"beacon_blocked");return;}
        // Looks 2 out in each horizontal direction, taking the first spot whose floor fails
        // m_60795_, passes the fluid check and has four positions above it that pass m_60795_.
        BlockPos safe=null;for(Direction d:Direction.Plane.HORIZONTAL){BlockPos x=t.m_5484_(d,2);if(!to.m_8055_(x.m_7495_()).m_60795_()&&to.m_6425_(x.m_7495_()).m_76178_()&&to.m_8055_(x).m_60795_()&&to.m_8055_(x.m_7494_()).m_60795_()&&to.m_8055_(x.m_6630_(2)).m_60795_()&&to.m_8055_(x.m_6630_(3)).m_60795_()){safe=x;break;}}
        // The player's box, moved onto the spot, must also pass m_45756_ in the destination level.
        if(safe==null||!to.m_45756_(p,p.m_20191_().m_82386_(safe.m_123341_()+.5-p.m_20185_(),safe.m_123342_()-p.m_20186_(),safe.m_123343_()+.5-p.m_20189_()))){msg(p,"beacon_blocked");return;}
        // The shard is taken only after every placement check passes, and flight and motion are
        // cleared before SpaceTravel.go.
        if(!consume(p,ModItems.SELENITE_SHARD.get(),1)){msg(p,"charger_cost");return;}HeroData hd=HeroData.get(p);if(hd!=null)hd.setFlying(false);p.m_20242_(false);p.m_20256_(Vec3.f_82478_);SpaceTravel.go(p,to.m_46472_(),safe.m_123341_()+.5,safe.m_123342_(),safe.m_123343_()+.5,p.m_146908_(),p.m_146909_(),null);p.m_183634_();msg(p,"beacon_depart");}

    /**
     * Checks in order: on the Moon, at a kind-3 site within 4 of the point 23 below its center,
     * that site's warden not yet defeated, no warden within 64, not peaceful difficulty, secret
     * bits 1 and 2 both set, and finally 2 fragments paid.
     */
    public static void summon(ServerPlayer p,BlockPos pos){if(p.m_9236_().m_46472_()!=ModDimensions.MOON)return;ServerLevel l=p.m_284548_();LunarData d=LunarData.get(p.f_8924_);LunarSites.Site s=LunarSites.at(pos.m_123341_(),pos.m_123343_());if(s.kind()!=3||pos.m_123331_(s.center().m_6625_(23))>4){msg(p,"ancient_location");return;}if(d.bossesDefeated.contains(s.id())){msg(p,"warden_done");return;}if(!l.m_45976_(LunarWarden.class,new AABB(pos).m_82400_(64)).isEmpty()){msg(p,"warden_active");return;}if(l.m_46791_()==Difficulty.PEACEFUL){msg(p,"peaceful");return;}if((d.profile(p.m_20148_()).secrets&3)!=3){msg(p,"need_secrets");return;}if(!consume(p,LunarContent.FRAGMENT.get(),2)){msg(p,"ritual_cost");return;}
        // Health scales with party size as 260 plus 100 per extra member, so three members give
        // 460. If spawning is rejected, the two fragments are returned.
        LunarWarden b=new LunarWarden(LunarContent.WARDEN.get(),l);b.site=s.id();b.anchor=pos.m_7918_(0,0,4);b.m_7678_(b.anchor.m_123341_()+.5,b.anchor.m_123342_(),b.anchor.m_123343_()+.5,0,0);int count=d.party(p.m_20148_())==null?1:d.party(p.m_20148_()).members.size();AttributeInstance hp=b.m_21051_(Attributes.f_22276_);if(hp!=null){hp.m_22100_(260+100*(count-1));b.m_21153_(b.m_21233_());}if(l.m_45786_(b)&&l.m_7967_(b)){b.m_6710_(p);msg(p,"warden_awake");}else give(p,new ItemStack(LunarContent.FRAGMENT.get(),2));}

    /**
     * Inviting from outside a party first creates one led by the inviter. Only that party's leader
     * may invite, and only below MAX_PARTY. A new invite replaces any pending one for the target
     * and expires 1200 after now().
     */
    public static void invite(ServerPlayer p,ServerPlayer target){if(p==target)return;LunarData d=LunarData.get(p.f_8924_);if(d.party(target.m_20148_())!=null){msg(p,"busy");return;}LunarData.Party pt=d.party(p.m_20148_());if(pt==null){pt=new LunarData.Party();pt.leader=p.m_20148_();pt.members.add(p.m_20148_());UUID id=UUID.randomUUID();d.parties.put(id,pt);d.profile(p.m_20148_()).party=id;}if(!pt.leader.equals(p.m_20148_())){msg(p,"leader_only");return;}if(pt.members.size()>=LunarRules.MAX_PARTY){msg(p,"party_full");return;}INVITES.put(target.m_20148_(),new Invite(d.profile(p.m_20148_()).party,now(p.f_8924_)+1200));d.m_77762_();msg(target,"invite",p.m_36316_().getName());msg(p,"invite_sent");}
    /**
     * The invite is removed before the checks, so a failed join uses it up. Joining during the
     * leader's mission adds the player to that mission unless it is ready or the player is cooling
     * down on its kind; waveSize follows the member count only before the mission starts.
     */
    public static void join(ServerPlayer p){LunarData d=LunarData.get(p.f_8924_);Invite v=INVITES.remove(p.m_20148_());if(v==null||v.until<now(p.f_8924_)||d.party(p.m_20148_())!=null||d.mission(p.m_20148_())!=null){msg(p,"no_invite");return;}LunarData.Party pt=d.parties.get(v.party);if(pt==null||pt.members.size()>=LunarRules.MAX_PARTY){msg(p,"party_full");return;}LunarData.Mission m=d.mission(pt.leader);if(m!=null&&(m.ready||d.profile(p.m_20148_()).cooldowns.getOrDefault(m.kind,0L)>now(p.f_8924_))){msg(p,"busy");return;}pt.members.add(p.m_20148_());d.profile(p.m_20148_()).party=v.party;if(m!=null){m.members.add(p.m_20148_());if(!m.started)m.waveSize=m.members.size();}d.m_77762_();msg(p,"joined");send(p,true);}
    /**
     * Leaving drops the player from the mission along with their participation. The last member
     * leaving ends the mission, and a departing leader hands the mission to the first remaining
     * member in set order.
     */
    public static void leave(ServerPlayer p){LunarData d=LunarData.get(p.f_8924_);LunarData.Party pt=d.party(p.m_20148_());if(pt==null)return;LunarData.Mission m=d.mission(p.m_20148_());if(m!=null){m.members.remove(p.m_20148_());m.participation.remove(p.m_20148_());if(m.members.isEmpty())finish(d,m,p.f_8924_);else if(m.leader.equals(p.m_20148_()))m.leader=m.members.iterator().next();}
        // The party is removed once empty; otherwise party leadership passes the same way.
        UUID f=d.profile(p.m_20148_()).party;pt.members.remove(p.m_20148_());d.profile(p.m_20148_()).party=null;if(pt.members.isEmpty())d.parties.remove(f);else if(pt.leader.equals(p.m_20148_()))pt.leader=pt.members.iterator().next();d.m_77762_();msg(p,"left");}

    /**
     * Invites and request throttles live only in these maps, not in LunarData, so clearing them
     * loses pending invites.
     */
    public static void clearTransient(){INVITES.clear();REQUESTS.clear();}
    private LunarQuests(){}
}
