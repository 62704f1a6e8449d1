package com.ixsanix.client;

import com.ixsanix.data.HeroData;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

/**
 * Client-side animation states, one per player. Updated every client tick.
 * The map is cleared on the first tick after the level changes.
 */
public final class AnimManager {
    private static final Map<Integer, AnimState> STATES = new HashMap<>();
    private static Object lastLevel;

    public static AnimState get(Player p) {
        return STATES.computeIfAbsent(p.m_19879_(), k -> new AnimState());
    }

    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        // The check is by reference, so any new level object, or leaving to null, drops every
        // state.
        if (mc.f_91073_ != lastLevel) {
            STATES.clear();
            lastLevel = mc.f_91073_;
        }
        if (mc.f_91073_ == null || mc.m_91104_()) return;

        for (Player p : mc.f_91073_.m_6907_()) {
            HeroData d = HeroData.get(p);
            // Removing the state means a player who suits up again gets a fresh one, and its first
            // tick takes the current event stamps instead of replaying old ones.
            if (d == null || !d.suit()) {
                STATES.remove(p.m_19879_());
                continue;
            }
            get(p).tick(p, d);
        }
    }

    private AnimManager() {}
}
