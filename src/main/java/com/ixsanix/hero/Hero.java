package com.ixsanix.hero;

import com.ixsanix.data.HeroData;
import com.ixsanix.registry.ModSounds;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;

/** Everything that distinguishes one hero from another. Add a hero by subclassing this and calling {@link HeroRegistry#register}. */
public abstract class Hero {
    private final ResourceLocation id;

    protected Hero(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation id() { return id; }

    /**
     * Keys are built from the id's two parts. For example, id "ns:foo" gives "hero.ns.foo"; origin
     * and title add ".origin" and ".title".
     */
    public Component name() { return Component.m_237115_("hero." + id.m_135827_() + "." + id.m_135815_()); }

    public Component origin() { return Component.m_237115_("hero." + id.m_135827_() + "." + id.m_135815_() + ".origin"); }

    /** The hero's bound abilities. */
    public abstract List<Ability> abilities();

    /** Flight tuning: hover, cruise, boost and space-boost speeds plus acceleration. */
    public abstract FlightProfile flight();

    /** Passive stat bonuses while this hero is active. */
    public abstract Map<Attribute, Double> attributeBonuses();

    /** The hero's main color. */
    public int color() { return 0xFFB07CFF; }

    /** Flat bonus added to every melee swing. */
    public float meleeBonus() { return 0f; }

    /** Default punch string for heroes that don't define their own. */
    private static final List<ComboMove> DEFAULT_COMBO = List.of(
            new ComboMove("jab", ComboMove.Pose.JAB, 0.8f, 0.35f, 0f, 0.05f, 6, ModSounds.PUNCH_JAB),
            new ComboMove("cross", ComboMove.Pose.CROSS, 1.0f, 0.7f, 0f, 0.1f, 7, ModSounds.PUNCH_CROSS),
            new ComboMove("hook", ComboMove.Pose.HOOK, 1.1f, 0.4f, 0.9f, 0.15f, 8, ModSounds.PUNCH_HOOK),
            new ComboMove("uppercut", ComboMove.Pose.UPPERCUT, 1.35f, 0.3f, 0f, 0.95f, 10, ModSounds.PUNCH_UPPERCUT));

    /**
     * Every hero that doesn't override this gets the same immutable list instance.
     */
    public List<ComboMove> combo() { return DEFAULT_COMBO; }

    /** Hero-specific passives, ticked on the server while the hero is active. */
    public void serverTick(ServerPlayer p, HeroData d) {}

    /** Whether falls end in a heroic soft landing. */
    public boolean heroicLanding() { return true; }

    // --- power-gauge / overload framework ---
    public Component gaugeName() {
        return Component.m_237115_("gauge." + id.m_135827_() + "." + id.m_135815_());
    }
    /** Resource bar color on the HUD. */
    public int gaugeColor() { return color(); }

    /** Hot end of the gauge gradient. */
    public int gaugeHotColor() { return 0xFFFF5A3C; }

    /** Highlight color. */
    public int accent() { return 0xFF6A3FD0; }

    /** Gauge charge lost over time, depending on whether the hero is flying. */
    public float gaugeDecay(boolean flying) { return flying ? 0.3f : 0.55f; }

    /** How long an OVERLOAD transformation lasts (ticks). */
    public int overloadTicks() { return 100; }

    /** Fires once the instant the gauge maxes out — transform the hero here. */
    public void onOverload(ServerPlayer p, HeroData d) {}

    /** Effects while overloaded, given the ticks left. */
    public void overloadTick(ServerPlayer p, HeroData d, int ticksLeft) {}

    /** Whether the hero can enter the sun. */
    public boolean canEnterSun() { return false; }

    /** Base stat spread. */
    public int[] stats() { return new int[] {3, 3, 3, 3}; }

    /** Signature title shown under the name. */
    public Component title() {
        return Component.m_237115_("hero." + id.m_135827_() + "." + id.m_135815_() + ".title");
    }

    /** Hero-specific reaction to a soft landing. */
    public void onSoftLanding(ServerPlayer p, HeroData d, float fallDistance) {}

    /** Reaction to a finished striker move; the target may be null. */
    public void afterComboMove(ServerPlayer p, HeroData d, int step, ComboMove move, LivingEntity target) {}

    /** Movement-triggered hero behavior, keyed by event type. */
    public void movementEvent(ServerPlayer p, HeroData d, int type, float value) {}

    /** Return true to negate the incoming damage. */
    public boolean ignoresDamage(ServerPlayer p, HeroData d, DamageSource src) { return false; }

    /** Chat color for the hero. */
    public ChatFormatting chatColor() { return ChatFormatting.LIGHT_PURPLE; }

    /** The hero's signature item, or null if it has none. */
    public Supplier<? extends Item> originItem() { return null; }

    /** Whether this hero is a villain. */
    public boolean isVillain() { return false; }

    public record FlightProfile(float hoverSpeed, float cruiseSpeed, float boostSpeed, float spaceBoostSpeed, float accel) {}
}
