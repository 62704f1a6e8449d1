package com.ixsanix.event;

import com.ixsanix.data.HeroData;
import com.ixsanix.world.VectorChoice;
import com.ixsanix.world.VectorMech;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Vector-side events: mech hitbox and eye height, villain grace window, hull damage and mech exit on death. */
@Mod.EventBusSubscriber(modid = "ixsanix")
public final class VectorEvents {

    /**
     * Clears this player's VectorChoice state when they leave the server.
     */
    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent e) {
        VectorChoice.logout(e.getEntity().m_20148_());
    }

    /** While the mech is active the player takes on the mech's hitbox and eye height. */
    @SubscribeEvent
    public static void size(EntityEvent.Size e) {
        // Only players with an active mech are resized; everyone else keeps the size the event
        // already holds.
        if (e.getEntity() instanceof Player p && VectorMech.active(p)) {
            // The mech hitbox is 1.4 wide and 4.0 tall, with the eye at 3.05, near the top.
            e.setNewSize(EntityDimensions.m_20395_(1.4F, 4.0F));
            e.setNewEyeHeight(3.05F);
        }
    }

    /** A villain-locked player in grace ignores every attack that doesn't bypass invulnerability. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void grace(LivingAttackEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) {
            var hd = HeroData.get(p);
            // Grace applies only while vectorGrace is above zero; damage carrying the tested tag
            // still gets through.
            if (hd != null && hd.villainLocked && hd.vectorGrace > 0
                    && !e.getSource().m_269533_(DamageTypeTags.f_268738_)) {
                e.setCanceled(true);
            }
        }
    }

    /** While the mech is active, damage goes to the hull (scaled by 0.7) instead of the player; an empty hull starts the
     *  failure. Damage that bypasses invulnerability passes through. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void hull(LivingHurtEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p) || !VectorMech.active(p)) return;
        if (e.getSource().m_269533_(DamageTypeTags.f_268738_)) return;
        var hd = HeroData.get(p);
        // Cancelling keeps the player's own health untouched; only the hull takes the hit.
        e.setCanceled(true);
        // Example: a 10-damage hit with a 50 hull leaves 43. The hull is clamped at 0 and never
        // goes negative.
        hd.vectorHull = Math.max(0f, hd.vectorHull - e.getAmount() * 0.7f);
        hd.dirty = true;
        // This fires on every absorbed hit that leaves the hull at 0 while the mech is still
        // active.
        if (hd.vectorHull <= 0f) VectorMech.beginFailure(p, hd);
    }

    /** Dying in the mech empties the hull and exits the mech at once. */
    @SubscribeEvent
    public static void death(LivingDeathEvent e) {
        if (e.getEntity() instanceof ServerPlayer p && VectorMech.active(p)) {
            // The hull is zeroed before exit so the exit code sees an empty hull.
            HeroData.get(p).vectorHull = 0f;
            VectorMech.exit(p, HeroData.get(p), true);
        }
    }
}
