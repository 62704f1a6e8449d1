/*
 * Mod-bus client registration: model layers, entity renderers, the hero layer on player skins, key
 * mappings, shaders, dimension skies, compat setup, the config screen and GUI overlays. These
 * events fire during loading, ahead of the game-bus handlers in ClientForgeEvents that read the
 * mappings, shaders and registries set up here.
 */
package com.ixsanix.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.ixsanix.IxsaNix;
import com.ixsanix.client.compat.DhCompat;
import com.ixsanix.client.compat.EmbeddiumCompat;
import com.ixsanix.client.model.LunarWardenModel;
import com.ixsanix.client.model.MoonCrawlerModel;
import com.ixsanix.client.model.SeleniteModel;
import com.ixsanix.client.model.VectorRocketModelLayer;
import com.ixsanix.client.render.EchoRenderers;
import com.ixsanix.client.render.GravityWellRenderer;
import com.ixsanix.client.render.HeroLayer;
import com.ixsanix.client.render.LunarRenderers;
import com.ixsanix.client.render.MoonMobRenderers;
import com.ixsanix.client.render.OrbitBlockRenderer;
import com.ixsanix.client.render.VectorRenderers;
import com.ixsanix.lunar.LunarContent;
import com.ixsanix.registry.ModEntities;

import java.io.IOException;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "ixsanix", bus = Mod.EventBusSubscriber.Bus.MOD,
    value = Dist.CLIENT)
public final class ClientModEvents {

  @SubscribeEvent
  public static void layers(EntityRenderersEvent.RegisterLayerDefinitions e) {
    e.registerLayerDefinition(LunarWardenModel.LAYER, LunarWardenModel::create);
    // One layer definition is added for each entry in HeroClientRegistry, so the hero layers
    // follow that registry's contents.
    HeroClientRegistry.all().values().forEach(v -> e.registerLayerDefinition(v.layer(), v.def()));
    e.registerLayerDefinition(MoonCrawlerModel.LAYER, MoonCrawlerModel::create);
    e.registerLayerDefinition(SeleniteModel.LAYER, SeleniteModel::create);
    e.registerLayerDefinition(VectorRenderers.ROCKET_LAYER, VectorRocketModelLayer::create);
  }

  @SubscribeEvent
  public static void renderers(EntityRenderersEvent.RegisterRenderers e) {
    e.registerEntityRenderer(LunarContent.CITIZEN.get(), LunarRenderers.Citizen::new);
    e.registerEntityRenderer(LunarContent.MITE.get(), LunarRenderers.Mite::new);
    e.registerEntityRenderer(LunarContent.WARDEN.get(), LunarRenderers.Warden::new);
    e.registerEntityRenderer(
        ModEntities.ORBIT_BLOCK.get(),
        OrbitBlockRenderer::new);
    e.registerEntityRenderer(
        ModEntities.GRAVITY_WELL.get(),
        GravityWellRenderer::new);
    e.registerEntityRenderer(
        ModEntities.MOON_CRAWLER.get(),
        MoonMobRenderers.Crawler::new);
    e.registerEntityRenderer(
        ModEntities.SELENITE.get(), MoonMobRenderers.SeleniteR::new);
    e.registerEntityRenderer(
        ModEntities.ECHO_CLONE.get(), EchoRenderers.Clone::new);
    e.registerEntityRenderer(
        ModEntities.TIME_LOOP.get(), EchoRenderers.Loop::new);
    e.registerEntityRenderer(
        ModEntities.SELENITE_BOLT.get(), MoonMobRenderers.Bolt::new);
    e.registerEntityRenderer(
        ModEntities.VECTOR_ROCKET.get(), VectorRenderers.Rocket::new);
    e.registerEntityRenderer(
        ModEntities.DOCTOR_VECTOR.get(), VectorRenderers.Boss::new);
    e.registerEntityRenderer(
        ModEntities.VECTOR_WRECK.get(), VectorRenderers.Wreck::new);
    e.registerEntityRenderer(
        ModEntities.VECTOR_PILOT.get(), VectorRenderers.Pilot::new);
  }

  @SubscribeEvent
  public static void addLayers(EntityRenderersEvent.AddLayers e) {
    // Hero models are baked from the entity model set before HeroLayer instances are attached to
    // the player renderers.
    HeroClientRegistry.bake(e.getEntityModels());
    for (String skin : e.getSkins()) {
      PlayerRenderer r = e.getSkin(skin);
      // Skins without a renderer are skipped.
      if (r != null) {
        r.m_115326_(new HeroLayer(r));
      }
    }
  }

  @SubscribeEvent
  public static void keys(RegisterKeyMappingsEvent e) {
    e.register(KeyBindings.FLIGHT);
    e.register(KeyBindings.SUIT);
    e.register(KeyBindings.HUD);
    e.register(KeyBindings.CODEX);
    e.register(KeyBindings.JOURNAL);
    // Every ability mapping is registered; ClientForgeEvents sizes HELD from the same array.
    for (KeyMapping k : KeyBindings.ABILITIES) {
      e.register(k);
    }
  }

  @SubscribeEvent
  public static void shaders(RegisterShadersEvent e)
      throws IOException {
    // Each callback stores the loaded instance in a static field, so PlanetLod.TERRAIN uses a
    // different vertex format from the other two.
    e.registerShader(new ShaderInstance(e.getResourceProvider(),
        IxsaNix.id("lod_terrain"), DefaultVertexFormat.f_166851_),
        s -> PlanetLod.TERRAIN = s);
    e.registerShader(new ShaderInstance(e.getResourceProvider(),
        IxsaNix.id("lod_clouds"), DefaultVertexFormat.f_85814_),
        s -> PlanetLod.CLOUDS = s);
    e.registerShader(new ShaderInstance(e.getResourceProvider(),
        IxsaNix.id("overlay_blit"), DefaultVertexFormat.f_85814_),
        s -> ShaderOverlay.BLIT = s);
  }

  @SubscribeEvent
  public static void skies(RegisterDimensionSpecialEffectsEvent e) {
    // Both dimension effects use SpaceSky; the true flag marks the moon variant.
    e.register(IxsaNix.id("space"), new SpaceSky(false));
    e.register(IxsaNix.id("moon"), new SpaceSky(true));
  }

  @SubscribeEvent
  public static void setup(FMLClientSetupEvent e) {
    // Embeddium compat is always initialised, while the Distant Horizons compat is touched only
    // when that mod is loaded.
    EmbeddiumCompat.init();
    if (ModList.get().isLoaded("distanthorizons")) {
      DhCompat.init();
    }
    // The mod's config button opens HudSettingsScreen and returns to the given parent screen.
    ModLoadingContext.get().registerExtensionPoint(
        ConfigScreenHandler.ConfigScreenFactory.class,
        () -> new ConfigScreenHandler.ConfigScreenFactory(
            (mc, parent) -> new HudSettingsScreen(parent)));
  }

  @SubscribeEvent
  public static void overlays(RegisterGuiOverlaysEvent e) {
    // The overlays are registered above all vanilla layers, in this order.
    e.registerAboveAll("lunar_quest", LunarJournal::hud);
    e.registerAboveAll("hero_hud", HeroHud::render);
    e.registerAboveAll("vector_hint", VectorClient::renderHint);
    e.registerAboveAll("vector_cockpit", VectorCockpit::hud);
  }

  private ClientModEvents() {}
}
