/*
 * Holds all persistent lunar state for a server as one saved-data object: player profiles,
 * parties, missions, populated keys, discovered and defeated names, event cooldowns and the next
 * event time. get fetches or creates it, and accessors such as profile, rep, mission and party
 * read and update the maps. Each nested type writes and reads its own compound tag. UUID sets are
 * stored as a list of compounds with an "Id" key, and reads skip entries that lack one.
 */
package com.ixsanix.lunar;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class LunarData extends SavedData {
    /**
     * Filled lazily by profile(), so even reads through rep or party insert an empty profile for
     * an unknown player.
     */
    public final Map<UUID, Profile> players = new HashMap<>();
    public final Map<UUID, Party> parties = new HashMap<>();
    public final Map<UUID, Mission> missions = new HashMap<>();
    public final Set<Long> populated = new HashSet<>();
    public final Set<String> discovered = new HashSet<>();
    public final Set<String> bossesDefeated = new HashSet<>();
    public final Map<String, Long> eventCooldowns = new HashMap<>();
    /**
     * Reads back as 0 when the key is absent.
     */
    public long nextEvent;

    /**
     * party holds a key into LunarData.parties, and save leaves out the "Party" key when it is
     * null.
     */
    public static final class Profile { public final Map<String, Integer> rep = new HashMap<>(); public final Map<String, Long> cooldowns = new HashMap<>(); public UUID party; public int secrets; public long lastWarning, lastTrade;
        CompoundTag save() { var t=new CompoundTag(); var r=new CompoundTag(); rep.forEach(r::m_128405_); t.m_128365_("Rep", r); var c=new CompoundTag(); cooldowns.forEach(c::m_128356_); t.m_128365_("Cooldowns", c); if(party!=null) t.m_128362_("Party", party); t.m_128405_("Secrets", secrets); t.m_128356_("Warning", lastWarning); t.m_128356_("Trade", lastTrade); return t; }
        /**
         * Reputation passes through LunarRules.clampRep on load, so saved values outside its range
         * come back clamped; absent keys read as zero or empty.
         */
        static Profile load(CompoundTag t) { var p=new Profile(); var r=t.m_128469_("Rep"); r.m_128431_().forEach(k -> p.rep.put(k, LunarRules.clampRep(r.m_128451_(k)))); var c=t.m_128469_("Cooldowns"); c.m_128431_().forEach(k -> p.cooldowns.put(k, c.m_128454_(k))); if(t.m_128403_("Party")) p.party=t.m_128342_("Party"); p.secrets=t.m_128451_("Secrets"); p.lastWarning=t.m_128454_("Warning"); p.lastTrade=t.m_128454_("Trade"); return p; }
    }
    /**
     * members keeps insertion order, and readUuids also returns a LinkedHashSet, so the order
     * survives a save and reload.
     */
    public static final class Party { public UUID leader; public final Set<UUID> members=new LinkedHashSet<>();
        CompoundTag save() {var t=new CompoundTag(); t.m_128362_("Leader", leader); t.m_128365_("Members", uuids(members)); return t;}
        static Party load(CompoundTag t){var p=new Party(); p.leader=t.m_128342_("Leader"); p.members.addAll(readUuids(t.m_128437_("Members",10))); return p;}
    }
    /**
     * A fresh Mission gets a random id, kind "survey", faction "earth", both dimensions
     * "ixsanix:moon" and goal 1; participation maps each player to a tick count.
     */
    public static final class Mission { public UUID id=UUID.randomUUID(), leader; public String kind="survey", faction="earth", dimension="ixsanix:moon", giverDimension="ixsanix:moon"; public BlockPos giver=BlockPos.f_121853_,target=BlockPos.f_121853_; public long deadline; public int progress,wave,goal=1,waveSize; public boolean ready,started; public UUID escort; public final Set<UUID> members=new LinkedHashSet<>(),paid=new HashSet<>(),kills=new HashSet<>(),acted=new HashSet<>(),enemies=new HashSet<>(); public final Map<UUID,Integer> participation=new HashMap<>();
        /**
         * Positions are written as one long each, Escort only when set, and participation as a
         * list of compounds pairing Id with Ticks.
         */
        CompoundTag save(){ var t=new CompoundTag(); t.m_128362_("Id", id); t.m_128362_("Leader", leader); t.m_128359_("Kind", kind); t.m_128359_("Faction", faction); t.m_128359_("Dimension", dimension); t.m_128359_("GiverDimension", giverDimension); t.m_128356_("Giver", giver.m_121878_()); t.m_128356_("Target", target.m_121878_()); t.m_128356_("Deadline", deadline); t.m_128405_("Progress", progress); t.m_128405_("Wave", wave); t.m_128405_("Goal", goal); t.m_128405_("WaveSize", waveSize); t.m_128379_("Ready", ready); t.m_128379_("Started", started); if(escort!=null)t.m_128362_("Escort", escort); t.m_128365_("Members", uuids(members)); t.m_128365_("Paid", uuids(paid)); t.m_128365_("Kills", uuids(kills)); t.m_128365_("Acted", uuids(acted)); t.m_128365_("Enemies", uuids(enemies)); var pts=new ListTag(); participation.forEach((id,ticks)->{var e=new CompoundTag();e.m_128362_("Id",id);e.m_128405_("Ticks",ticks);pts.add(e);}); t.m_128365_("Participation",pts); return t;}
        /**
         * GiverDimension falls back to the loaded dimension when absent, and participation entries
         * without an Id are dropped.
         */
        static Mission load(CompoundTag t){var m=new Mission(); m.id=t.m_128342_("Id");m.leader=t.m_128342_("Leader");m.kind=t.m_128461_("Kind");m.faction=t.m_128461_("Faction");m.dimension=t.m_128461_("Dimension");m.giverDimension=t.m_128441_("GiverDimension")?t.m_128461_("GiverDimension"):m.dimension;m.giver=BlockPos.m_122022_(t.m_128454_("Giver"));m.target=BlockPos.m_122022_(t.m_128454_("Target"));m.deadline=t.m_128454_("Deadline");m.progress=t.m_128451_("Progress");m.wave=t.m_128451_("Wave");m.goal=t.m_128451_("Goal");m.waveSize=t.m_128451_("WaveSize");m.ready=t.m_128471_("Ready");m.started=t.m_128471_("Started"); if(t.m_128403_("Escort")) m.escort=t.m_128342_("Escort"); m.members.addAll(readUuids(t.m_128437_("Members",10))); m.paid.addAll(readUuids(t.m_128437_("Paid",10))); m.kills.addAll(readUuids(t.m_128437_("Kills",10))); m.acted.addAll(readUuids(t.m_128437_("Acted",10))); m.enemies.addAll(readUuids(t.m_128437_("Enemies",10))); for(Tag v:t.m_128437_("Participation",10)){var e=(CompoundTag)v; if(e.m_128403_("Id")) m.participation.put(e.m_128342_("Id"),e.m_128451_("Ticks"));} return m;}
    }
    /**
     * Each id is wrapped in its own compound under "Id"; readUuids reads compound entries (type
     * 10) back in list order and ignores any entry missing that key.
     */
    static ListTag uuids(Collection<UUID> ids){var l=new ListTag();for(UUID id:ids){var t=new CompoundTag();t.m_128362_("Id",id);l.add(t);}return l;}
    static Set<UUID> readUuids(ListTag l){var s=new LinkedHashSet<UUID>();for(Tag v:l){var t=(CompoundTag)v;if(t.m_128403_("Id"))s.add(t.m_128342_("Id"));}return s;}
    public Profile profile(UUID id) { return players.computeIfAbsent(id, u -> new Profile()); }
    public int rep(UUID id, String f) { return profile(id).rep.getOrDefault(f, 0); }
    /**
     * Adds the delta to the current value, which starts at 0, then clamps: from 0 with d = 5 it
     * stores clampRep(5).
     */
    public void rep(UUID id, String f, int d) { Profile p=profile(id); p.rep.put(f, LunarRules.clampRep(rep(id,f)+d)); m_77762_(); }
    /**
     * Scans every mission and returns the first, in HashMap order, whose members include the
     * player, or null.
     */
    public Mission mission(UUID id) { for (Mission m : missions.values()) if (m.members.contains(id)) return m; return null; }
    /**
     * Returns null both when the profile has no party and when its id is missing from parties.
     */
    public Party party(UUID id) { Profile p=profile(id); return p.party==null?null:parties.get(p.party); }
    /**
     * All callers share one instance stored under "pulsar_lunar_v1", built by load from saved data
     * or by the constructor when none exists.
     */
    public static LunarData get(MinecraftServer server) { return server.m_129783_().m_8895_().m_164861_(LunarData::load, LunarData::new, "pulsar_lunar_v1"); }

    public CompoundTag m_7176_(CompoundTag tag) {
        // Profiles and parties do not store their own key, so the map key is added to each
        // compound as "Id"; missions already save their id.
        ListTag ps = new ListTag(); players.forEach((id,p)->{var t=p.save();t.m_128362_("Id",id);ps.add(t);}); tag.m_128365_("Players", ps);
        ListTag pa = new ListTag(); parties.forEach((id,p)->{var t=p.save();t.m_128362_("Id",id);pa.add(t);}); tag.m_128365_("Parties",pa);
        ListTag ms = new ListTag(); missions.values().forEach(m -> ms.add(m.save())); tag.m_128365_("Missions", ms);
        tag.m_128388_("Populated",populated.stream().mapToLong(Long::longValue).toArray()); tag.m_128365_("Discovered", strings(discovered)); tag.m_128365_("Bosses", strings(bossesDefeated)); tag.m_128356_("NextEvent", nextEvent);
        var ec=new CompoundTag();eventCooldowns.forEach(ec::m_128356_); tag.m_128365_("Events",ec); return tag;
    }
    static ListTag strings(Set<String> values){var l=new ListTag();values.forEach(v->l.add(StringTag.m_129297_(v)));return l;}
    public static LunarData load(CompoundTag tag) {
        // Players and parties whose compound lacks an Id are dropped rather than failing.
        var d=new LunarData(); for(Tag v:tag.m_128437_("Players",10)){var t=(CompoundTag)v;if(t.m_128403_("Id"))d.players.put(t.m_128342_("Id"),Profile.load(t));}
        for(Tag v:tag.m_128437_("Parties",10)){var t=(CompoundTag)v;if(t.m_128403_("Id"))d.parties.put(t.m_128342_("Id"),Party.load(t));}
        // Missions are keyed by the id they saved.
        for(Tag v:tag.m_128437_("Missions",10)){var m=Mission.load((CompoundTag)v);d.missions.put(m.id,m);}
        // Discovered and Bosses are read as string lists (type 8).
        for(long v:tag.m_128467_("Populated"))d.populated.add(v); for(Tag v:tag.m_128437_("Discovered",8))d.discovered.add(v.m_7916_()); for(Tag v:tag.m_128437_("Bosses",8))d.bossesDefeated.add(v.m_7916_());
        d.nextEvent=tag.m_128454_("NextEvent"); var ec=tag.m_128469_("Events");ec.m_128431_().forEach(k->d.eventCooldowns.put(k,ec.m_128454_(k))); return d;
    }
}
