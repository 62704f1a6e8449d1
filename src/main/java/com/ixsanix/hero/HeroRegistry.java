/*
 * Keeps every hero in an insertion-ordered map keyed by its id. bootstrap registers the three
 * built-in heroes once and stores them in the static fields, which stay null until it runs.
 * Lookups by ResourceLocation or by string return null for a null, empty or unregistered id, and
 * all() gives a read-only view in registration order.
 */
package com.ixsanix.hero;

import com.ixsanix.hero.echo.EchoHero;
import com.ixsanix.hero.vector.VectorHero;
import com.ixsanix.hero.zenit.ZenitHero;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** The single source for every hero, registered explicitly in {@link #bootstrap()}. */
public final class HeroRegistry {
    private static final Map<ResourceLocation, Hero> HEROES = new LinkedHashMap<>();

    public static Hero ZENIT;
    public static Hero ECHO;
    public static Hero VECTOR;

    public static void bootstrap() {
        // A second call finds the map non-empty and returns, so the heroes are not constructed
        // twice.
        if (!HEROES.isEmpty()) return;
        ZENIT = register(new ZenitHero());
        ECHO = register(new EchoHero());
        VECTOR = register(new VectorHero());
    }

    public static <T extends Hero> T register(T hero) {
        // A repeated id replaces the earlier hero; LinkedHashMap keeps that key's original
        // position in the order.
        HEROES.put(hero.id(), hero);
        return hero;
    }

    public static Hero get(ResourceLocation id) {
        return id == null ? null : HEROES.get(id);
    }

    public static Hero get(String id) {
        if (id == null || id.isEmpty()) return null;
        ResourceLocation rl = ResourceLocation.m_135820_(id);
        // A string that the parse turns into null gives null instead of reaching the map.
        return rl == null ? null : HEROES.get(rl);
    }

    public static Collection<Hero> all() {
        return Collections.unmodifiableCollection(HEROES.values());
    }

    private HeroRegistry() {}
}
