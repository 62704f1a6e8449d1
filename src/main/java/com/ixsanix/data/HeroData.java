package com.ixsanix.data;

import com.ixsanix.hero.Hero;
import com.ixsanix.hero.HeroRegistry;

import java.util.Arrays;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;

/**
 * Per-player hero state. Two flavours of field:
 * <ul>
 *   <li><b>Persistent</b> (NBT + sync) — hero id, suit, heat, cooldowns, current state.</li>
 *   <li><b>Transient event timestamps</b> (game time) — set when {@link #trigger} is called.</li>
 * </ul>
 * <p>The integer payload {@link #vars} is a free-form scratch for per-hero state.</p>
 */
public class HeroData {

    /**
     * Capability handle shared by every lookup; get() resolves through it and yields null when the
     * player lacks it.
     */
    public static final Capability<HeroData> CAP =
            CapabilityManager.get(new CapabilityToken<>() {});

    // ---- Persistent ----
    private String heroId = "";
    private boolean suit;
    private boolean flying;
    private float heat;
    private int overheat;
    private final int[] cooldowns = new int[8];     // one per skill slot
    public static final float MAX_HEAT = 100f;
    /** Maximum integrity of Vector's Robowa shell. */
    public static final float VECTOR_MAX_HULL = 160f;
    public float vectorHull = VECTOR_MAX_HULL;
    public float vectorEnergy = 100f;

    /** True after the Vector villain path has been selected for this player. */
    public boolean villainLocked;

    /** UUID of the current Vector Robowa (drone), null if not summoned. */
    public UUID vectorRobot;
    public int vectorGrace;
    public int vectorFailure;

    // ---- Sync-only transient state ----
    private int charging = -1;       // skill slot held for charge-release, -1 = none
    private int chargeTicks;
    private boolean slamming;
    // Event start timestamps (server game time).
    private final long[] events = new long[8];
    /** General-purpose int scratch for client-readable per-hero state. */
    private final int[] vars = new int[6];
    public boolean grantedMayfly;

    /** Set when state changes and needs a resync. */
    public boolean dirty = true;
    /** Heat-sync throttle timer; reset whenever heat is added. */
    public int heatSyncTimer;

    /**
     * Returns null for a null player or when the capability is absent, so callers must check
     * before use.
     */
    public static HeroData get(Player p) {
        if (p == null) return null;
        return p.getCapability(CAP).resolve().orElse(null);
    }

    /** Returns the player's hero IF their suit is equipped; null otherwise. */
    public static Hero active(Player p) {
        HeroData d = get(p);
        // Tests the raw suit flag; hero() can still be null when heroId is not in the registry.
        return d != null && d.suit ? d.hero() : null;
    }

    public Hero hero() { return HeroRegistry.get(heroId); }
    public String heroId() { return heroId; }
    public boolean hasHero() { return hero() != null; }

    /**
     * Switching hero resets Vector state, flight, heat, charge, slam and the vars scratch.
     * Cooldowns, event timestamps and vectorGrace are kept.
     */
    public void setHero(String id) {
        vectorRobot = null;
        vectorHull = VECTOR_MAX_HULL;
        vectorEnergy = 100f;
        vectorFailure = 0;
        villainLocked = "ixsanix:vector".equals(id);
        // A null id is stored as empty, so heroId() never returns null.
        heroId = id == null ? "" : id;
        // Must come after heroId is assigned, because hasHero() reads it. An unknown id leaves the
        // suit off.
        suit = hasHero();
        flying = false;
        heat = 0;
        overheat = 0;
        charging = -1;
        slamming = false;
        Arrays.fill(vars, 0);
        dirty = true;
    }

    /**
     * The stored flag is masked by hasHero(), so an id missing from the registry reads as
     * unsuited.
     */
    public boolean suit() { return suit && hasHero(); }
    public void setSuit(boolean v) {
        suit = v;
        // Removing the suit also ends flight, charging and slamming, so none of them carry over
        // while unsuited.
        if (!v) { flying = false; charging = -1; slamming = false; }
        dirty = true;
    }

    public boolean flying() { return flying && suit(); }
    public void setFlying(boolean v) {
        if (flying != v) { flying = v; dirty = true; }
    }

    public float heat() { return heat; }
    /**
     * Clamped to 0..MAX_HEAT, so 95 + 10 stores 100 and -5 stores 0. Does not mark dirty.
     */
    public void setHeat(float h) { heat = Math.max(0, Math.min(MAX_HEAT, h)); }
    /**
     * Restarts the heat-sync throttle instead of setting dirty.
     */
    public void addHeat(float h) { setHeat(heat + h); heatSyncTimer = 0; }

    public int overheat() { return overheat; }
    public void setOverheat(int t) { overheat = t; dirty = true; }
    /** Sets overheat without marking the data dirty. */
    public void setOverheatQuiet(int t) { overheat = t; }

    /**
     * Out-of-range slots read as 0, and setCooldown ignores them.
     */
    public int cooldown(int slot) { return slot < 0 || slot >= cooldowns.length ? 0 : cooldowns[slot]; }
    public void setCooldown(int slot, int t) {
        if (slot < 0 || slot >= cooldowns.length) return;
        cooldowns[slot] = t;
        dirty = true;
    }
    /**
     * Counts each slot down to 0 without marking dirty.
     */
    public void tickCooldowns() {
        for (int i = 0; i < cooldowns.length; i++) if (cooldowns[i] > 0) cooldowns[i]--;
    }

    public int charging() { return charging; }
    public int chargeTicks() { return chargeTicks; }
    /**
     * Also restarts chargeTicks at 0. Passing -1 clears the charge.
     */
    public void setCharging(int slot) { charging = slot; chargeTicks = 0; dirty = true; }
    /** Marks dirty only every 5 ticks to limit syncing. */
    public void tickCharge() {
        chargeTicks++;
        // With this rule, ticks 5, 10 and 15 mark dirty and the ticks between do not.
        if (chargeTicks % 5 == 0) dirty = true;
    }

    public boolean slamming() { return slamming; }
    public void setSlamming(boolean v) { slamming = v; dirty = true; }

    // ---- Land ----
    private long landTick;
    private float landPower;
    public long landTick() { return landTick; }
    public float landPower() { return landPower; }
    public void triggerLand(long gt, float power) { landTick = gt; landPower = power; dirty = true; }

    // ---- Cast / Takeoff / Boom ----
    private long castTick;
    private long takeoffTick;
    private long boomTick;
    public long castTick() { return castTick; }
    public void triggerCast(long gt) { castTick = gt; dirty = true; }
    public long takeoffTick() { return takeoffTick; }
    public void triggerTakeoff(long gt) { takeoffTick = gt; dirty = true; }
    public long boomTick() { return boomTick; }
    public void triggerBoom(long gt) { boomTick = gt; dirty = true; }

    // ---- Melee combo state ----
    private int comboStep = -1;
    private long comboTick = -100;
    public int comboStep() { return comboStep; }
    public long comboTick() { return comboTick; }
    public void triggerCombo(int step, long gt) { comboStep = step; comboTick = gt; dirty = true; }

    // ---- Generic event bus ----
    public long event(int idx) { return events[idx]; }
    /**
     * No bounds check: idx must be 0..7, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public void trigger(int idx, long gt) { events[idx] = gt; dirty = true; }

    /**
     * idx must be 0..5. setVar marks dirty only when the value actually changes, and setVarQuiet
     * never does.
     */
    public int var(int idx) { return vars[idx]; }
    public void setVar(int idx, int v) { if (vars[idx] != v) { vars[idx] = v; dirty = true; } }
    public void setVarQuiet(int idx, int v) { vars[idx] = v; }

    // ---- Save / load ----
    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128359_("hero", heroId);
        t.m_128350_("vectorHull", vectorHull);
        t.m_128350_("vectorEnergy", vectorEnergy);
        t.m_128379_("villainLocked", villainLocked);
        t.m_128405_("vectorGrace", vectorGrace);
        t.m_128405_("vectorFailure", vectorFailure);
        // Written only when set; load reads an absent key back as null.
        if (vectorRobot != null) t.m_128362_("vectorRobot", vectorRobot);
        t.m_128379_("suit", suit);
        t.m_128379_("flying", flying);
        t.m_128350_("heat", heat);
        t.m_128405_("overheat", overheat);
        // Arrays are cloned so the tag does not share storage with this object.
        t.m_128385_("cd", cooldowns.clone());
        t.m_128405_("charging", charging);
        t.m_128405_("chargeTicks", chargeTicks);
        t.m_128379_("slam", slamming);
        t.m_128356_("landTick", landTick);
        t.m_128350_("landPower", landPower);
        t.m_128356_("castTick", castTick);
        t.m_128356_("takeoffTick", takeoffTick);
        t.m_128356_("boomTick", boomTick);
        t.m_128379_("grantedMayfly", grantedMayfly);
        t.m_128405_("comboStep", comboStep);
        t.m_128356_("comboTick", comboTick);
        t.m_128388_("ev", events.clone());
        t.m_128385_("vars", vars.clone());
        return t;
    }

    public void load(CompoundTag t) {
        // Assigned directly rather than through setHero, so suit and Vector fields come from the
        // tag instead of being reset.
        heroId = t.m_128461_("hero");
        vectorHull = t.m_128441_("vectorHull") ? t.m_128457_("vectorHull") : VECTOR_MAX_HULL;
        vectorEnergy = t.m_128441_("vectorEnergy") ? t.m_128457_("vectorEnergy") : 100f;
        // The Vector hero id forces the lock even if the stored flag is false.
        villainLocked = t.m_128471_("villainLocked") || "ixsanix:vector".equals(heroId);
        vectorRobot = t.m_128403_("vectorRobot") ? t.m_128342_("vectorRobot") : null;
        vectorGrace = t.m_128451_("vectorGrace");
        vectorFailure = t.m_128451_("vectorFailure");
        suit = t.m_128471_("suit");
        // Saves without Vector fields put a villain-locked player into the suit.
        if (villainLocked && !t.m_128441_("vectorHull")) suit = true;
        flying = t.m_128471_("flying");
        heat = t.m_128457_("heat");
        overheat = t.m_128451_("overheat");
        int[] cd = t.m_128465_("cd");
        // A shorter or missing array pads with 0 and extra entries are dropped, so older saves
        // still load.
        for (int i = 0; i < cooldowns.length; i++) cooldowns[i] = i < cd.length ? cd[i] : 0;
        // Falls back to the same defaults as the field initialisers when the key is missing.
        charging = t.m_128441_("charging") ? t.m_128451_("charging") : -1;
        chargeTicks = t.m_128451_("chargeTicks");
        slamming = t.m_128471_("slam");
        landTick = t.m_128454_("landTick");
        landPower = t.m_128457_("landPower");
        castTick = t.m_128454_("castTick");
        takeoffTick = t.m_128454_("takeoffTick");
        boomTick = t.m_128454_("boomTick");
        grantedMayfly = t.m_128471_("grantedMayfly");
        comboStep = t.m_128441_("comboStep") ? t.m_128451_("comboStep") : -1;
        comboTick = t.m_128441_("comboTick") ? t.m_128454_("comboTick") : -100L;
        long[] ev = t.m_128467_("ev");
        for (int i = 0; i < events.length; i++) events[i] = i < ev.length ? ev[i] : 0L;
        int[] vs = t.m_128465_("vars");
        for (int i = 0; i < vars.length; i++) vars[i] = i < vs.length ? vs[i] : 0;
    }

    /** Copy everything from another HeroData instance, then reset transient state. */
    public void copyFrom(HeroData o) {
        // The NBT round-trip copies every value, so this instance shares no arrays with o.
        load(o.save());
        flying = false;
        slamming = false;
        charging = -1;
        // Villain-locked players come back without the suit.
        if (villainLocked) suit = false;
        // load never sets dirty itself, so it is forced here to resync the copied state.
        dirty = true;
    }
}
