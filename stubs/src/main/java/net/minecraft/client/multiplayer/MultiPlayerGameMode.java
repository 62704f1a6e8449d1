// Stand-in for Minecraft's MultiPlayerGameMode (not the real class): only what the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** The player's clicks, sent on to the server side that the launcher links in. */
public class MultiPlayerGameMode {
    /** What the server does with a click of the player. */
    public interface ServerSide {
        void attack(Entity target);

        InteractionResult interact(Entity target, InteractionHand hand);

        InteractionResult useItem(InteractionHand hand);
    }

    public ServerSide server;

    /** attack(player, target) */
    public void m_105223_(Player player, Entity target) {
        if (server != null) server.attack(target);
    }

    /** interact(player, target, hand) */
    public InteractionResult m_105226_(Player player, Entity target, InteractionHand hand) {
        return server == null ? InteractionResult.PASS : server.interact(target, hand);
    }

    /** useItem(player, hand) */
    public InteractionResult m_233721_(Player player, InteractionHand hand) {
        return server == null ? InteractionResult.PASS : server.useItem(hand);
    }
}
