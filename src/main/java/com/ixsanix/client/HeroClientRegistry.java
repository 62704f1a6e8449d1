package com.ixsanix.client;

import com.ixsanix.IxsaNix;
import com.ixsanix.client.model.EchoModelLayer;
import com.ixsanix.client.model.HeroModel;
import com.ixsanix.client.model.VectorModelLayer;
import com.ixsanix.client.model.ZenitModelLayer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.ResourceLocation;

/**
 * Heroes' client staging: model layers, textures, baked models and
 * animators, looked up per Hero by id ({@link #animator}).
 */
public final class HeroClientRegistry {

    /** Everything an entity layer needs to dress one Hero. */
    public record Visual(ModelLayerLocation layer,
                         Supplier<LayerDefinition> def,
                         ResourceLocation texture,
                         ResourceLocation glow) {}

    /**
     * Insertion order is kept, so all() and bake() visit heroes in registration order.
     */
    private static final Map<String, Visual> VISUALS = new LinkedHashMap<>();
    private static final Map<String, HeroModel> MODELS = new LinkedHashMap<>();
    private static final Map<String, HeroAnimator> ANIMATORS = new LinkedHashMap<>();

    /** Zenit's animator; also the fallback for unregistered heroes. */
    public static final HeroAnimator ZENIT = new ZenitAnimator();

    /** Echo's animator. */
    public static final EchoAnimator ECHO = new EchoAnimator();

    /** Vector's animator. */
    public static final VectorAnimator VECTOR = new VectorAnimator();

    static {
        // Runs after the animator constants above are set; moving them below this block would
        // register null animators.
        register("ixsanix:zenit", "zenit",
                ZenitModelLayer::create, ZENIT);
        register("ixsanix:echo", "echo",
                EchoModelLayer::create, ECHO);
        register("ixsanix:vector", "vector",
                VectorModelLayer::create, VECTOR);
    }

    /** The animator for a hero id, Zenit's when none is registered. */
    public static HeroAnimator animator(String heroId) {
        // Unknown ids fall back to Zenit, whereas visual() and model() return null.
        return ANIMATORS.getOrDefault(heroId, ZENIT);
    }

    public static void register(String heroId, String name,
                                Supplier<LayerDefinition> def, HeroAnimator animator) {
        // Re-registering an id replaces its animator and visual; its model changes only on the
        // next bake.
        ANIMATORS.put(heroId, animator);
        // A name such as "echo" yields layer hero/echo#main and textures hero/echo.png and
        // hero/echo_glow.png.
        VISUALS.put(heroId, new Visual(
                new ModelLayerLocation(IxsaNix.id("hero/" + name), "main"),
                def,
                IxsaNix.id("textures/entity/hero/" + name + ".png"),
                IxsaNix.id("textures/entity/hero/" + name + "_glow.png")));
    }

    public static Map<String, Visual> all() {
        // The live map is returned, so later registrations show through it.
        return VISUALS;
    }

    public static Visual visual(String heroId) {
        return VISUALS.get(heroId);
    }

    public static HeroModel model(String heroId) {
        // Null before bake() or for ids registered after it.
        return MODELS.get(heroId);
    }

    /** Bake a model for every registered visual. */
    public static void bake(EntityModelSet set) {
        // Each bake replaces every model with one built from the given set.
        MODELS.clear();
        VISUALS.forEach((id, v) -> MODELS.put(id, new HeroModel(set.m_171103_(v.layer()))));
    }

    private HeroClientRegistry() {}
}
