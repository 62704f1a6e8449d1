// Stand-in for Minecraft's Advancement (not the real class): only what the mod calls.
package net.minecraft.advancements;

import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class Advancement {
    private final ResourceLocation id;
    private final Set<String> criteria;
    private final Component title;
    private final boolean announceToChat;

    /** title is null for an advancement without display. */
    public Advancement(ResourceLocation id, Set<String> criteria, Component title, boolean announceToChat) {
        this.id = id;
        this.criteria = Set.copyOf(criteria);
        this.title = title;
        this.announceToChat = announceToChat;
    }

    /** getId */
    public ResourceLocation m_138327_() {
        return id;
    }

    /** The criterion names; all of them done completes the advancement. */
    public Set<String> criteria() {
        return criteria;
    }

    public Component title() {
        return title;
    }

    public boolean announceToChat() {
        return announceToChat;
    }
}
