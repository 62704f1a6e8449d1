// Stand-in for Minecraft's KeyMapping (not the real class): only what the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    /** Every mapping created, by name (the launcher presses keys by name). */
    public static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private final String category;
    private final KeyConflictContext context;
    private final InputConstants.Key defaultKey;
    private final InputConstants.Key key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int code, String category) {
        this.name = name;
        this.category = category;
        this.context = context;
        this.defaultKey = new InputConstants.Key(type, code);
        this.key = defaultKey;
        ALL.put(name, this);
    }

    /** Vanilla mapping: a keyboard key, active everywhere. */
    public KeyMapping(String name, int keysym, String category) {
        this(name, null, InputConstants.Type.KEYSYM, keysym, category);
    }

    public String getName() { return name; }

    public String getCategory() { return category; }

    public KeyConflictContext getKeyConflictContext() { return context; }

    public InputConstants.Key getKey() { return key; }

    /** isDown: held, and (Forge) its conflict context is active; IN_GAME only while no screen is open. */
    public boolean m_90857_() {
        return down && (context != KeyConflictContext.IN_GAME || Minecraft.m_91087_() == null || Minecraft.m_91087_().f_91080_ == null);
    }

    /** releaseAll: every mapping up and its clicks dropped (the game does it when a screen opens). */
    public static void releaseAll() {
        for (KeyMapping k : ALL.values()) {
            k.clickCount = 0;
            k.down = false;
        }
    }

    public void m_7249_(boolean down) { this.down = down; }

    /** A press as the game registers it: one more click, and the key is held. */
    public void click() {
        clickCount++;
        down = true;
    }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean m_90832_(int keysym, int scancode) {
        if (keysym == -1) return key.m_84868_() == InputConstants.Type.SCANCODE && key.m_84873_() == scancode;
        return key.m_84868_() == InputConstants.Type.KEYSYM && key.m_84873_() == keysym;
    }

    /** The key's display name, e.g. "R", "F3", "Button 1", "Key 340". */
    public Component m_90863_() {
        int c = key.m_84873_();
        String s;
        if (key.m_84868_() == InputConstants.Type.MOUSE) s = "Button " + (c + 1);
        else if ((c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) s = String.valueOf((char) c);
        else if (c == 32) s = "Space";
        else if (c >= 290 && c <= 314) s = "F" + (c - 289);
        else s = "Key " + c;
        return Component.m_237113_(s);
    }
}
