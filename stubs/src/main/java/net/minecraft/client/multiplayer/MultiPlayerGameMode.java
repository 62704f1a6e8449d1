// Stand-in for Minecraft's MultiPlayerGameMode (not the real class): only what the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The player's clicks: each goes to the server side that the launcher links in (as the game's
 * packets do), and the client acts on its own copies too, as the game does.
 */
public class MultiPlayerGameMode {
    /** What the server does with a click of the player (targets are the client's copies). */
    public interface ServerSide {
        void attack(Entity target);

        InteractionResult interact(Entity target, InteractionHand hand);

        InteractionResult useItemOn(InteractionHand hand, BlockHitResult hit);

        InteractionResult useItem(InteractionHand hand);

        void destroyBlock(BlockPos pos);
    }

    public ServerSide server;

    /** attack(player, target) */
    public void m_105223_(Player player, Entity target) {
        if (server != null) server.attack(target);
        player.m_5706_(target);
    }

    /** interact(player, target, hand) */
    public InteractionResult m_105226_(Player player, Entity target, InteractionHand hand) {
        if (server != null) server.interact(target, hand);
        return player.m_36157_(target, hand);
    }

    /** useItemOn(player, hand, hit): the block's use, else the held item's useOn, on the client and then on the server. */
    public InteractionResult m_233732_(Player player, InteractionHand hand, BlockHitResult hit) {
        // As the game's prediction: the client acts on the state it sees, then the packet reaches the server.
        InteractionResult r = useItemOn(player, hand, hit);
        if (server != null) server.useItemOn(hand, hit);
        return r;
    }

    /**
     * The game's rule on either side: the block's use, unless the player sneaks with something in
     * a hand; then, unless that consumed the click, the held item's useOn.
     */
    public static InteractionResult useItemOn(Player player, InteractionHand hand, BlockHitResult hit) {
        BlockState state = player.m_9236_().m_8055_(hit.m_82425_());
        boolean skipBlock = player.m_6144_() && !(player.m_21205_().m_41619_() && player.m_21120_(InteractionHand.OFF_HAND).m_41619_());
        InteractionResult r = skipBlock ? InteractionResult.PASS
                : state.m_60734_().m_6227_(state, player.m_9236_(), hit.m_82425_(), player, hand, hit);
        ItemStack stack = player.m_21120_(hand);
        return r.m_19077_() || stack.m_41619_() ? r : stack.m_41720_().useOn(player.m_9236_(), player, hand, hit);
    }

    /** useItem(player, hand): the held item's use, on the server and on the client. */
    public InteractionResult m_233721_(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41619_()) {
            if (server != null) server.useItem(hand);
            return InteractionResult.PASS;
        }
        InteractionResultHolder<ItemStack> r = stack.m_41720_().m_7203_(player.m_9236_(), player, hand);
        if (r.m_19095_() != stack) player.m_21008_(hand, r.m_19095_());
        if (server != null) server.useItem(hand); // the packet after the client's prediction, as in the game
        return r.m_19089_();
    }

    /** startDestroyBlock: the server breaks the block (the stand-in breaks it at the first hit). */
    public boolean m_105269_(BlockPos pos, net.minecraft.core.Direction face) {
        if (server != null) server.destroyBlock(pos);
        return true;
    }
}
