/*
 * Defines the Zenit hero as fixed data handed to the Hero base class: an id from IxsaNix.id, four
 * abilities, a flight profile, attribute bonuses, a color, stats, an origin item, a melee bonus
 * and ZenitCombo's moves. The ability list, flight profile and attribute map are built once per
 * instance and returned as they are, so every caller shares them. The only per-tick behavior is
 * serverTick, which calls m_183634_ on the player while HeroData reports flight.
 */
package com.ixsanix.hero.zenit;

import com.ixsanix.IxsaNix;
import com.ixsanix.data.HeroData;
import com.ixsanix.hero.Ability;
import com.ixsanix.hero.ComboMove;
import com.ixsanix.hero.Hero;
import com.ixsanix.registry.ModItems;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;

public class ZenitHero extends Hero {
    /**
     * List.of gives an unmodifiable list, so callers cannot add or remove abilities through
     * abilities().
     */
    private final List<Ability> abilities = List.of(
            new OrbitAbility(), new GravityWellAbility(), new GravitySlamAbility(), new WeightlessAbility());

    private final FlightProfile flight = new FlightProfile(0.45F, 1.15F, 3.2F, 6.5F, 0.06F);

    /**
     * LinkedHashMap keeps insertion order, so the bonuses come back in the order the constructor
     * adds them; the map itself stays mutable and is returned as is.
     */
    private final Map<Attribute, Double> attrs = new LinkedHashMap<>();

    public ZenitHero() {
        super(IxsaNix.id("zenit"));
        attrs.put(Attributes.f_22276_, 20.0);
        attrs.put(Attributes.f_22284_, 10.0);
        attrs.put(Attributes.f_22285_, 4.0);
        attrs.put(Attributes.f_22281_, 5.0);
        attrs.put(Attributes.f_22278_, 0.8);
        attrs.put(Attributes.f_22279_, 0.03);
        attrs.put(Attributes.f_22282_, 1.0);
    }

    @Override
    public List<Ability> abilities() {
        return abilities;
    }

    @Override
    public FlightProfile flight() {
        return flight;
    }

    @Override
    public Map<Attribute, Double> attributeBonuses() {
        return attrs;
    }

    @Override
    public int color() {
        return -5210881;
    }

    @Override
    public int[] stats() {
        // A new array is built on each call, so a caller that changes it does not affect later
        // calls.
        return new int[] {5, 4, 4, 4};
    }

    @Override
    public Supplier<? extends Item> originItem() {
        return ModItems.PULSAR_HEART;
    }

    @Override
    public float meleeBonus() {
        return 3.0F;
    }

    @Override
    public List<ComboMove> combo() {
        return ZenitCombo.MOVES;
    }

    @Override
    public void serverTick(ServerPlayer player, HeroData data) {
        // Runs on each server tick, and HeroData.flying() alone decides whether the call happens.
        if (data.flying()) {
            player.m_183634_();
        }
    }
}
