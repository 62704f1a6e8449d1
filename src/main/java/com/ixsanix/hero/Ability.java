package com.ixsanix.hero;

import com.ixsanix.data.HeroData;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** A hero ability with a cooldown and a heat cost; either one-shot on press or charged while held. */
public abstract class Ability {
    private final String id;
    private final int cooldown;
    private final float heatCost;

    /**
     * cooldownTicks is in ticks; heatCost is how much heat the ability costs.
     */
    protected Ability(String id, int cooldownTicks, float heatCost) {
        this.id = id;
        this.cooldown = cooldownTicks;
        this.heatCost = heatCost;
    }

    public String id() { return id; }
    public int cooldown() { return cooldown; }
    public float heatCost() { return heatCost; }

    public Component name() { return Component.m_237115_("ability.ixsanix." + id); }

    /** True = charges while held (fired on release); false = one-shot on tap. */
    public boolean chargeable() { return false; }

    /** Ticks of held input for a full charge. */
    public int maxCharge() { return 40; }

    /** Instant effect on press (one-shot abilities). Return true if it actually cast. */
    public boolean onPress(ServerPlayer p, HeroData d) { return true; }

    /** Per-tick effect while held. */
    public void onHold(ServerPlayer p, HeroData d, int charge) {}

    /** Effect on release. {@code charge} = ticks held. */
    public void onRelease(ServerPlayer p, HeroData d, int charge) {}
}
