// Stand-in for Forge's SpawnPlacementRegisterEvent (not the real class): only what the mod calls.
package net.minecraftforge.event.entity;

import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.eventbus.api.Event;

/** Collects spawn placement rules per entity type into the game's map. */
public class SpawnPlacementRegisterEvent extends Event {
    /** Only REPLACE is used by the mod (Forge also has AND and OR). */
    public enum Operation { REPLACE }

    public record Placement<T extends Entity>(SpawnPlacements.Type placementType, Heightmap.Types heightmap,
                                              SpawnPlacements.SpawnPredicate<T> predicate) { }

    private final Map<EntityType<?>, Placement<?>> map;

    public SpawnPlacementRegisterEvent(Map<EntityType<?>, Placement<?>> map) { this.map = map; }

    public <T extends Entity> void register(EntityType<T> type, SpawnPlacements.Type placementType,
                                            Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate,
                                            Operation operation) {
        map.put(type, new Placement<>(placementType, heightmap, predicate));
    }
}
