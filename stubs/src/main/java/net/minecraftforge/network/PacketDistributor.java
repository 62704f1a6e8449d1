// Stand-in for Forge's PacketDistributor (not the real class): only what the mod calls.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** Who receives a server-to-client packet; the transport works the players out from a target. */
public class PacketDistributor<T> {
    /** One player. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>("PLAYER");
    /** Every player tracking the entity, and the entity itself if it is a player. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>("TRACKING_ENTITY_AND_SELF");
    /** Every player on the server. */
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>("ALL");

    private final String name;

    private PacketDistributor(String name) { this.name = name; }

    public PacketTarget with(Supplier<T> input) { return new PacketTarget(this, input.get()); }

    public PacketTarget noArg() { return new PacketTarget(this, null); }

    @Override
    public String toString() { return name; }

    /** A distributor with its argument (the player, or the entity), or null for ALL. */
    public record PacketTarget(PacketDistributor<?> distributor, Object arg) { }
}
