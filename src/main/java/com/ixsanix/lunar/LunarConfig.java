/*
 * Declares the mod's "lunar" config section: a switch for distress events, a switch for settlement
 * protection, and the tick interval between event attempts. The static block defines all three
 * before building SPEC from them.
 */
package com.ixsanix.lunar;

import net.minecraftforge.common.ForgeConfigSpec;

public final class LunarConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.BooleanValue EVENTS;
    public static final ForgeConfigSpec.BooleanValue PROTECT_SETTLEMENTS;
    public static final ForgeConfigSpec.IntValue EVENT_INTERVAL;

    static { var b = new ForgeConfigSpec.Builder(); b.push("lunar");
    EVENTS=b.comment("Optional lunar distress events. No event destroys player blocks.").define("events",true);
    PROTECT_SETTLEMENTS=b.comment("Protect generated civic buildings from explosions and hero terrain damage. Mining ordinary lunar terrain remains allowed.").define("protectSettlements",true);
    // Default 12000 ticks, allowed range 2400 to 72000.
    EVENT_INTERVAL=b.comment("Ticks between event attempts, only around online lunar players.").defineInRange("eventInterval",200*60,40*60,1200*60);
    b.pop(); SPEC=b.build(); }

    private LunarConfig() { }
}
