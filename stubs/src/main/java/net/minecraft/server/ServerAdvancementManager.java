// Stand-in for Minecraft's ServerAdvancementManager (not the real class): only what the mod calls.
package net.minecraft.server;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.advancements.Advancement;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Reads advancements from data/<namespace>/advancements/<path>.json on the classpath. */
public class ServerAdvancementManager {
    private final Map<ResourceLocation, Optional<Advancement>> advancements = new HashMap<>();

    /** getAdvancement: null for an unknown id. */
    public Advancement m_136041_(ResourceLocation id) {
        return advancements.computeIfAbsent(id, ServerAdvancementManager::load).orElse(null);
    }

    private static Optional<Advancement> load(ResourceLocation id) {
        String path = "data/" + id.m_135827_() + "/advancements/" + id.m_135815_() + ".json";
        try (InputStream in = ServerAdvancementManager.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return Optional.empty();
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            Component title = null;
            boolean announce = false;
            if (json.has("display")) {
                JsonObject display = json.getAsJsonObject("display");
                JsonObject t = display.getAsJsonObject("title");
                // Only a "translate" title is read, and any other title becomes the id as literal
                // text. The game parses the full title component.
                title = t != null && t.has("translate") ? Component.m_237115_(t.get("translate").getAsString())
                        : Component.m_237113_(id.toString());
                announce = !display.has("announce_to_chat") || display.get("announce_to_chat").getAsBoolean();
            }
            return Optional.of(new Advancement(id, json.getAsJsonObject("criteria").keySet(), title, announce));
        } catch (Exception e) {
            // A broken file throws here, whereas the game logs it and skips it.
            throw new IllegalStateException("Couldn't load advancement " + id, e);
        }
    }
}
