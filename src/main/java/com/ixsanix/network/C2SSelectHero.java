/*
 * Handles a hero pick from the client: the id is looked up in HeroRegistry and then passed through
 * checks in order (creative mode, villain lock, villain routing) before HeroActions.setHero
 * applies it and the player is shown a confirmation.
 */
package com.ixsanix.network;

import com.ixsanix.data.HeroData;
import com.ixsanix.event.HeroActions;
import com.ixsanix.hero.Hero;
import com.ixsanix.hero.HeroRegistry;
import com.ixsanix.world.VectorChoice;
import com.ixsanix.world.VectorMech;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → server: the player picked a hero from the Hero Codex. */
public record C2SSelectHero(String heroId) {
    public static void encode(C2SSelectHero msg, FriendlyByteBuf buf) {
        buf.m_130072_(msg.heroId, 128);
    }

    public static C2SSelectHero decode(FriendlyByteBuf buf) {
        return new C2SSelectHero(buf.m_130136_(128));
    }

    public static void handle(C2SSelectHero msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        // Marked handled before any check, so every early return below still counts as handled.
        ctx.get().setPacketHandled(true);
        if (player == null) return;
        Hero hero = HeroRegistry.get(msg.heroId);
        // An unknown id is ignored without any message to the player.
        if (hero == null) return;
        // creative only
        if (!player.m_7500_()) {
            player.m_5661_(Component.m_237115_("screen.ixsanix.codex.locked")
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        // a villain-locked player can only pick a villain
        HeroData data = HeroData.get(player);
        // A null HeroData skips the lock check entirely.
        if (data != null && data.villainLocked && !hero.isVillain()) {
            VectorMech.message(player, "locked");
            return;
        }
        if (hero.isVillain()) {
            // villains go through the vector choice instead of being set directly
            VectorChoice.request(player, null);
            return;
        }
        HeroActions.setHero(player, hero);
        player.m_5661_(Component.m_237110_("msg.ixsanix.hero_set",
                hero.name().m_6881_().m_130944_(hero.chatColor(), ChatFormatting.BOLD)), true);
    }
}
