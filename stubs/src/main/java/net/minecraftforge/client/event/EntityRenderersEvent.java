// Stand-in for Forge's EntityRenderersEvent (not the real class): only what the mod calls.
package net.minecraftforge.client.event;

import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.Event;

public abstract class EntityRenderersEvent extends Event {
    /** Model layer definitions, baked into the EntityModelSet afterwards. */
    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        private final Map<ModelLayerLocation, Supplier<LayerDefinition>> map;

        public RegisterLayerDefinitions(Map<ModelLayerLocation, Supplier<LayerDefinition>> map) { this.map = map; }

        public void registerLayerDefinition(ModelLayerLocation layer, Supplier<LayerDefinition> supplier) {
            map.put(layer, supplier);
        }
    }

    /** Renderer providers per entity type. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRendererProvider<?>> map;

        public RegisterRenderers(Map<EntityType<?>, EntityRendererProvider<?>> map) { this.map = map; }

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type,
                                                              EntityRendererProvider<T> provider) {
            map.put(type, provider);
        }
    }

    /** Fired once the renderers exist, to add layers to them. */
    public static class AddLayers extends EntityRenderersEvent {
        /**
         * Holds only the player renderers by skin name and the model set; Forge's AddLayers also
         * hands out the renderer context and the renderer for a given entity type, which this stub
         * does not.
         */
        private final Map<String, PlayerRenderer> skins;
        private final EntityModelSet entityModels;

        public AddLayers(Map<String, PlayerRenderer> skins, EntityModelSet entityModels) {
            this.skins = skins;
            this.entityModels = entityModels;
        }

        public Set<String> getSkins() { return skins.keySet(); }

        public PlayerRenderer getSkin(String skinName) { return skins.get(skinName); }

        public EntityModelSet getEntityModels() { return entityModels; }
    }
}
