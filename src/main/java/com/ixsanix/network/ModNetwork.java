/*
 * Owns the single mod channel: register() binds every message class to a numeric id, direction,
 * codec and handler, and the static send helpers push messages through it. register() must run
 * before any send, and on both sides, since ids are assigned by position. Hero-data syncs are
 * built here from HeroData.save() and sent either to a player plus its trackers or to a single
 * receiver.
 */
package com.ixsanix.network;

import com.ixsanix.IxsaNix;
import com.ixsanix.data.HeroData;
import com.ixsanix.lunar.LunarPackets;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModNetwork {
    /**
     * Both acceptance predicates demand an exact match with this string, so a peer with a
     * different value is refused; changing ids, their order or any wire format needs a new value
     * here.
     */
    private static final String VERSION = "6";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            IxsaNix.id("main"), () -> VERSION, VERSION::equals, VERSION::equals);

    public static void register() {
        // Each messageBuilder takes the next id, so the order of these calls is the protocol:
        // inserting or removing one shifts the ids of all later messages.
        int id = 0;
        // Lunar packets
        CHANNEL.messageBuilder(LunarPackets.Action.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(LunarPackets.Action::encode).decoder(LunarPackets.Action::decode)
                .consumerMainThread(LunarPackets.Action::handle).add();
        CHANNEL.messageBuilder(LunarPackets.State.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(LunarPackets.State::encode).decoder(LunarPackets.State::decode)
                .consumerMainThread(LunarPackets.State::handle).add();
        // vector choice — confirm a villain
        CHANNEL.messageBuilder(S2CVectorChoice.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(S2CVectorChoice::encode).decoder(S2CVectorChoice::decode)
                .consumerMainThread(S2CVectorChoice::handle).add();
        // Carries the answer to the S2CVectorChoice registered just above.
        CHANNEL.messageBuilder(C2SVectorChoice.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(C2SVectorChoice::encode).decoder(C2SVectorChoice::decode)
                .consumerMainThread(C2SVectorChoice::handle).add();
        // powers
        CHANNEL.messageBuilder(C2SAbilityKey.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(C2SAbilityKey::encode).decoder(C2SAbilityKey::decode)
                .consumerMainThread(C2SAbilityKey::handle).add();
        CHANNEL.messageBuilder(C2SFlight.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(C2SFlight::encode).decoder(C2SFlight::decode)
                .consumerMainThread(C2SFlight::handle).add();
        // hero select
        CHANNEL.messageBuilder(C2SSelectHero.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(C2SSelectHero::encode).decoder(C2SSelectHero::decode)
                .consumerMainThread(C2SSelectHero::handle).add();
        CHANNEL.messageBuilder(S2CHeroSync.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(S2CHeroSync::encode).decoder(S2CHeroSync::decode)
                .consumerMainThread(S2CHeroSync::handle).add();
        // Earth map
        CHANNEL.messageBuilder(S2CEarthMap.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(S2CEarthMap::encode).decoder(S2CEarthMap::decode)
                .consumerNetworkThread(S2CEarthMap::handle).add();
        // close the death screen
        CHANNEL.messageBuilder(S2CCloseDeathScreen.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(S2CCloseDeathScreen::encode).decoder(S2CCloseDeathScreen::decode)
                .consumerMainThread(S2CCloseDeathScreen::handle).add();
        // terrain level-of-detail
        CHANNEL.messageBuilder(C2SLodRequest.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(C2SLodRequest::encode).decoder(C2SLodRequest::decode)
                .consumerNetworkThread(C2SLodRequest::handle).add();
        // Like S2CEarthMap and C2SLodRequest, this handler runs on the network thread and moves
        // its work to the main thread with enqueueWork.
        CHANNEL.messageBuilder(S2CLodTile.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(S2CLodTile::encode).decoder(S2CLodTile::decode)
                .consumerNetworkThread(S2CLodTile::handle).add();
        // travel
        CHANNEL.messageBuilder(S2CTravel.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(S2CTravel::encode).decoder(S2CTravel::decode)
                .consumerMainThread(S2CTravel::handle).add();
    }

    /**
     * The message must be an instance of a class registered above, or the channel cannot encode
     * it.
     */
    public static void sendToServer(Object msg) {
        CHANNEL.sendToServer(msg);
    }

    /** Sync a player's hero data to themselves and everyone tracking them. */
    public static void sync(ServerPlayer player, HeroData data) {
        // TRACKING_ENTITY_AND_SELF targets the player itself plus every client tracking it; the
        // tag is taken fresh from data.save() at send time.
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new S2CHeroSync(player.m_19879_(), data.save()));
    }

    /** Send another player's data to one receiver. */
    public static void syncTo(ServerPlayer receiver, Player about, HeroData data) {
        // Unlike sync, only receiver gets the packet, carrying about's id so the receiving client
        // applies the tag to that player.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> receiver),
                new S2CHeroSync(about.m_19879_(), data.save()));
    }

    /**
     * Static holder only; never instantiated.
     */
    private ModNetwork() {}
}
