package com.ixsanix.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.settings.KeyConflictContext;

/**
 * The mod's key mappings. All of them live in the mod's own controls category
 * and are active only in-game ({@code KeyConflictContext.IN_GAME}).
 * Default keys are GLFW key codes.
 */
public final class KeyBindings {
    /**
     * Translation key for the controls category that every mapping below is listed under.
     */
    public static final String CAT = "key.categories.ixsanix";

    /** Flight key, V by default. */
    public static final KeyMapping FLIGHT = new KeyMapping("key.ixsanix.flight",
            KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, 86, CAT);

    /** Hero suit key, H by default. */
    public static final KeyMapping SUIT = new KeyMapping("key.ixsanix.suit",
            KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, 72, CAT);

    /** HUD settings key, U by default. */
    public static final KeyMapping HUD = new KeyMapping("key.ixsanix.hud",
            KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, 85, CAT);

    /** Codex key, K by default. */
    public static final KeyMapping CODEX = new KeyMapping("key.ixsanix.codex",
            KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, 75, CAT);

    /** Journal key, J by default. */
    public static final KeyMapping JOURNAL = new KeyMapping("key.ixsanix.journal",
            KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, 74, CAT);

    /** The four hero ability slots, R, G, C and X by default. */
    public static final KeyMapping[] ABILITIES = new KeyMapping[]{
            new KeyMapping("key.ixsanix.ability1", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, 82, CAT),
            new KeyMapping("key.ixsanix.ability2", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, 71, CAT),
            new KeyMapping("key.ixsanix.ability3", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, 67, CAT),
            new KeyMapping("key.ixsanix.ability4", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, 88, CAT)
    };

    /**
     * Holder of constants only; never instantiated.
     */
    private KeyBindings() {}
}
