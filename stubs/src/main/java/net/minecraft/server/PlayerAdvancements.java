// Stand-in for Minecraft's PlayerAdvancements (not the real class): only what the mod calls.
package net.minecraft.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.Advancement;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** One player's advancement progress: the criteria done per advancement. */
public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<ResourceLocation, Set<String>> progress = new HashMap<>();

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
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
