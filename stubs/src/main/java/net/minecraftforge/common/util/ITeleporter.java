// Stand-in for Forge's ITeleporter (not the real type): only what the mod calls.
package net.minecraftforge.common.util;

import java.util.function.Function;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.portal.PortalInfo;

/** How an entity is placed when it changes dimension. */
public interface ITeleporter {
    /** Where the entity arrives; defaultPortalInfo gives the game's own answer. */
    default PortalInfo getPortalInfo(Entity entity, ServerLevel destWorld,
                                     Function<ServerLevel, PortalInfo> defaultPortalInfo) {
        return defaultPortalInfo.apply(destWorld);
    }

    /** Whether the game plays its portal travel sound to the player. */
    default boolean playTeleportSound(ServerPlayer player, ServerLevel sourceWorld, ServerLevel destWorld) {
        return true;
    }
}
