/*
 * Builds the client-side Forge config spec once, in a static initializer, grouping values into
 * three sections: hud, planet and shaders. Each value handle is kept in a public static final
 * field for reading settings, and SPEC holds the finished spec built from them.
 */
package com.ixsanix.client;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Client-side HUD, planet and shader settings.
 */
public final class HudConfig {
    public enum Position { TOP_LEFT, MIDDLE_LEFT, BOTTOM_LEFT, TOP_RIGHT, BOTTOM_RIGHT }
    public enum Style { FULL, COMPACT } // FULL = panel with names, COMPACT = icons only

    /** Far terrain rendering mode. */
    public enum FarTerrain { AUTO, ON, OFF }

    /**
     * Assigned last in the static block, after every define call, so the built spec contains all
     * the values above.
     */
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.BooleanValue ENABLED;
    public static final ForgeConfigSpec.EnumValue<Position> POSITION;
    public static final ForgeConfigSpec.EnumValue<Style> STYLE;
    public static final ForgeConfigSpec.DoubleValue SCALE;
    public static final ForgeConfigSpec.DoubleValue OPACITY;
    public static final ForgeConfigSpec.BooleanValue SHOW_FLIGHT_INFO;
    public static final ForgeConfigSpec.BooleanValue SHOW_ABILITY_NAMES;
    public static final ForgeConfigSpec.EnumValue<FarTerrain> FAR_TERRAIN;
    public static final ForgeConfigSpec.BooleanValue PAUSE_SHADERS_IN_SPACE;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        // Values defined between push and pop are keyed inside that section, as hud.enabled; each
        // pop must come before the next push, or the following section would nest inside this one.
        b.push("hud");
        ENABLED = b.comment("Show the hero HUD").define("enabled", true);
        POSITION = b.comment("Panel position").defineEnum("position", Position.MIDDLE_LEFT);
        STYLE = b.comment("FULL = panel with ability names, COMPACT = icons only").defineEnum("style", Style.FULL);
        // The 0.5 to 2.0 bounds are part of the spec, so a file value outside them fails Forge's
        // validation.
        SCALE = b.comment("HUD scale").defineInRange("scale", 1.0, 0.5, 2.0);
        OPACITY = b.comment("Background opacity").defineInRange("opacity", 0.75, 0.0, 1.0);
        SHOW_FLIGHT_INFO = b.comment("Speed / altitude / location under the crosshair").define("showFlightInfo", true);
        SHOW_ABILITY_NAMES = b.comment("Show ability name when it becomes ready").define("showAbilityNames", true);
        b.pop();

        b.push("planet");
        // The default is AUTO, which the comment text describes as on.
        FAR_TERRAIN = b.comment("The whole planet seen from high up (far terrain + cloud deck). "
                        + "AUTO = on; shader packs use a depth-checked late overlay")
                .defineEnum("farTerrain", FarTerrain.AUTO);
        b.pop();

        b.push("shaders");
        PAUSE_SHADERS_IN_SPACE = b.comment("Switch the Oculus/Iris shader pack off in space and on the Moon "
                        + "(packs can't draw them) and back on when you return")
                .define("pauseInSpace", true);
        b.pop();
        SPEC = b.build();
    }

    /**
     * Private so the class is never instantiated; it only holds static handles.
     */
    private HudConfig() {}
}
