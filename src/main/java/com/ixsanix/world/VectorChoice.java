/*
 * Holds one pending vector confirmation per player. request stores the hand, a deadline and the
 * current hero id, then asks the client; confirm acts only when the answer matches a live,
 * unexpired request.
 */
package com.ixsanix.world;

import com.ixsanix.data.HeroData;
import com.ixsanix.event.HeroActions;
import com.ixsanix.hero.HeroRegistry;
import com.ixsanix.item.HeroOriginItem;
import com.ixsanix.network.ModNetwork;
import com.ixsanix.network.S2CVectorChoice;
import com.ixsanix.registry.ModItems;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.network.PacketDistributor;

/** Server-authoritative vector invitation/activation confirmation. */
public final class VectorChoice {
    private record Pending(InteractionHand hand, long expiry, String oldHero) {}
    private static final Map<UUID, Pending> pending = new HashMap<>();

    public static void request(ServerPlayer p, InteractionHand hand) {
        HeroData d = HeroData.get(p);
        if (d == null || d.villainLocked) return;
        // The deadline is 1200 game ticks after the request, and a new request replaces any older
        // one.
        pending.put(p.m_20148_(), new Pending(hand, p.m_284548_().m_46467_() + 1_200L, d.heroId()));
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new S2CVectorChoice());
    }

    public static void confirm(ServerPlayer p, boolean accept) {
        // The entry is removed before any check, so each request can be answered only once.
        Pending req = pending.remove(p.m_20148_());
        HeroData d = HeroData.get(p);
        // Also rejected when the hero has changed since the request.
        if (!accept || req == null || d == null || d.villainLocked || !d.heroId().equals(req.oldHero) ||
                p.m_284548_().m_46467_() > req.expiry || !p.m_6084_() || p.m_5833_()) return;
        // A null hand switches straight to the vector hero, but only when both the p.m_7500_()
        // check and VectorMech.room pass.
        if (req.hand == null) {
            if (!p.m_7500_() || !VectorMech.room(p, p.m_20182_())) {
                VectorMech.message(p, "no_room"); return;
            }
            HeroActions.setHero(p, HeroRegistry.get("ixsanix:vector"));
            p.m_6210_();
            d.trigger(VectorMech.ENTER, p.m_284548_().m_46467_());
            return;
        }
        // the item may have left the hand since the request; check it is still there
        if (p.m_21120_(req.hand).m_150930_(ModItems.ABSORBER_CORE.get()))
            ((HeroOriginItem) p.m_21120_(req.hand).m_41720_()).activate(p.m_9236_(), p, req.hand);
    }

    /**
     * Drops any unanswered request for the leaving player.
     */
    public static void logout(UUID id) { pending.remove(id); }
}
