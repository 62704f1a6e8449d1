// Stand-in for Minecraft's PlayerAdvancements (not the real class): only what the mod calls.
package net.minecraft.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.advancements.Advancement;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** One player's advancement progress: the criteria done per advancement. */
public class PlayerAdvancements {
    private ServerPlayer player;
    private final Map<ResourceLocation, Set<String>> progress = new HashMap<>();

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    /** The same progress goes on with the new player object after a respawn. */
    public void setPlayer(ServerPlayer player) { this.player = player; }

    /** Writes the progress to <world>/advancements/<uuid>.json, as the game does ({id: {criteria: {name: date}, done}}). */
    public void save(File file) throws IOException {
        JsonObject root = new JsonObject();
        for (Map.Entry<ResourceLocation, Set<String>> e : progress.entrySet()) {
            JsonObject criteria = new JsonObject();
            for (String c : e.getValue()) criteria.addProperty(c, "done");
            JsonObject adv = new JsonObject();
            adv.add("criteria", criteria);
            root.add(e.getKey().toString(), adv);
        }
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), root.toString(), StandardCharsets.UTF_8);
    }

    /** Reads what save wrote (nothing when the file is missing). */
    public void load(File file) throws IOException {
        if (!file.exists()) return;
        JsonObject root = JsonParser.parseString(Files.readString(file.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (!e.getValue().isJsonObject() || !e.getValue().getAsJsonObject().has("criteria")) continue;
            progress.computeIfAbsent(new ResourceLocation(e.getKey()), k -> new HashSet<>())
                    .addAll(e.getValue().getAsJsonObject().getAsJsonObject("criteria").keySet());
        }
    }

    /**
     * award: marks the criterion done; true when it was not done before. Completing an
     * advancement that announces itself tells the player in chat.
     */
    public boolean m_135988_(Advancement advancement, String criterion) {
        if (!advancement.criteria().contains(criterion)) return false;
        Set<String> done = progress.computeIfAbsent(advancement.m_138327_(), k -> new HashSet<>());
        if (!done.add(criterion)) return false;
        if (done.containsAll(advancement.criteria()) && advancement.title() != null && advancement.announceToChat()) {
            player.m_213846_(Component.m_237110_("chat.type.advancement.task",
                    player.m_36316_().getName(), advancement.title()));
        }
        return true;
    }
}
