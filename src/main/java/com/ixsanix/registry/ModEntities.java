/*
 * Declares the mod's entity types through one deferred register under "ixsanix". Each type is
 * built lazily from a builder chain whose first call pairs the entity constructor with a
 * MobCategory and whose last call receives the same string as the registry name. The nested Events
 * class runs on the mod event bus: it supplies attribute sets for the living types, including
 * three owned by LunarContent, and replaces spawn placement rules for MOON_CRAWLER and SELENITE.
 * Both handlers call get() on registry objects, so they rely on entity registration having
 * finished before these events fire.
 */
package com.ixsanix.registry;

import com.ixsanix.entity.DoctorVector;
import com.ixsanix.entity.EchoCloneEntity;
import com.ixsanix.entity.GravityWellEntity;
import com.ixsanix.entity.MoonCrawler;
import com.ixsanix.entity.OrbitBlockEntity;
import com.ixsanix.entity.Selenite;
import com.ixsanix.entity.SeleniteBolt;
import com.ixsanix.entity.TimeLoopEntity;
import com.ixsanix.entity.VectorPilot;
import com.ixsanix.entity.VectorRocket;
import com.ixsanix.entity.VectorWreck;
import com.ixsanix.lunar.LunarCitizen;
import com.ixsanix.lunar.LunarContent;
import com.ixsanix.lunar.LunarMite;
import com.ixsanix.lunar.LunarWarden;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "ixsanix");

    /**
     * ORBIT_BLOCK, GRAVITY_WELL, ECHO_CLONE and TIME_LOOP use the full chain of five calls between
     * the constructor and the name. SELENITE_BOLT drops the two no-argument calls, and
     * MOON_CRAWLER, SELENITE and VECTOR_PILOT keep only the first two, so compare against these
     * entries when copying one as a template.
     */
    public static final RegistryObject<EntityType<OrbitBlockEntity>> ORBIT_BLOCK =
            ENTITIES.register("orbit_block", () -> EntityType.Builder.<OrbitBlockEntity>m_20704_(OrbitBlockEntity::new, MobCategory.MISC)
                    .m_20699_(0.6f, 0.6f)
                    .m_20702_(8)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20719_()
                    .m_20712_("orbit_block"));

    public static final RegistryObject<EntityType<GravityWellEntity>> GRAVITY_WELL =
            ENTITIES.register("gravity_well", () -> EntityType.Builder.<GravityWellEntity>m_20704_(GravityWellEntity::new, MobCategory.MISC)
                    .m_20699_(0.8f, 0.8f)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20719_()
                    .m_20712_("gravity_well"));

    /**
     * Registered as MONSTER, so it needs both an attribute entry and a spawn placement in Events
     * below, and it has both.
     */
    public static final RegistryObject<EntityType<MoonCrawler>> MOON_CRAWLER =
            ENTITIES.register("moon_crawler", () -> EntityType.Builder.<MoonCrawler>m_20704_(MoonCrawler::new, MobCategory.MONSTER)
                    .m_20699_(1.3f, 0.75f)
                    .m_20702_(10)
                    .m_20712_("moon_crawler"));

    public static final RegistryObject<EntityType<Selenite>> SELENITE =
            ENTITIES.register("selenite", () -> EntityType.Builder.<Selenite>m_20704_(Selenite::new, MobCategory.MONSTER)
                    .m_20699_(0.6f, 2.7f)
                    .m_20702_(10)
                    .m_20712_("selenite"));

    /**
     * Unlike the other MISC projectile-like entries, this one passes 2 rather than 1 to m_20717_
     * and omits both no-argument calls.
     */
    public static final RegistryObject<EntityType<SeleniteBolt>> SELENITE_BOLT =
            ENTITIES.register("selenite_bolt", () -> EntityType.Builder.<SeleniteBolt>m_20704_(SeleniteBolt::new, MobCategory.MISC)
                    .m_20699_(0.4f, 0.4f)
                    .m_20702_(8)
                    .m_20717_(2)
                    .m_20712_("selenite_bolt"));

    // ECHO ENTITIES
    public static final RegistryObject<EntityType<EchoCloneEntity>> ECHO_CLONE =
            ENTITIES.register("echo_clone", () -> EntityType.Builder.<EchoCloneEntity>m_20704_(EchoCloneEntity::new, MobCategory.MISC)
                    .m_20699_(0.6f, 1.8f).m_20702_(10).m_20717_(1).m_20716_().m_20719_()
                    .m_20712_("echo_clone"));
    public static final RegistryObject<EntityType<TimeLoopEntity>> TIME_LOOP =
            ENTITIES.register("time_loop", () -> EntityType.Builder.<TimeLoopEntity>m_20704_(TimeLoopEntity::new, MobCategory.MISC)
                    .m_20699_(0.5f, 0.5f).m_20702_(10).m_20717_(2).m_20716_().m_20719_()
                    .m_20712_("time_loop"));

    // VECTOR ENTITIES
    public static final RegistryObject<EntityType<VectorRocket>> VECTOR_ROCKET =
            ENTITIES.register("vector_rocket", () -> EntityType.Builder.<VectorRocket>m_20704_(VectorRocket::new, MobCategory.MISC)
                    .m_20699_(0.4f, 0.4f).m_20702_(10).m_20717_(1).m_20719_().m_20712_("vector_rocket"));
    /**
     * Passes 12 to m_20702_, the highest value in this class; every other entry passes 8 or 10.
     */
    public static final RegistryObject<EntityType<DoctorVector>> DOCTOR_VECTOR =
            ENTITIES.register("doctor_vector", () -> EntityType.Builder.<DoctorVector>m_20704_(DoctorVector::new, MobCategory.MONSTER)
                    .m_20699_(1.4f, 4.0f).m_20702_(12).m_20719_().m_20712_("doctor_vector"));
    /**
     * Carries m_20719_ like DOCTOR_VECTOR but not m_20716_ or m_20717_, and, as a MISC type, gets
     * no attribute entry in Events.
     */
    public static final RegistryObject<EntityType<VectorWreck>> VECTOR_WRECK =
            ENTITIES.register("vector_wreck", () -> EntityType.Builder.<VectorWreck>m_20704_(VectorWreck::new, MobCategory.MISC)
                    .m_20699_(1.6f, 0.9f).m_20702_(10).m_20719_().m_20712_("vector_wreck"));
    public static final RegistryObject<EntityType<VectorPilot>> VECTOR_PILOT =
            ENTITIES.register("vector_pilot", () -> EntityType.Builder.<VectorPilot>m_20704_(VectorPilot::new, MobCategory.MISC)
                    .m_20699_(0.6f, 1.8f).m_20702_(10).m_20712_("vector_pilot"));

    @Mod.EventBusSubscriber(modid = "ixsanix", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Events {
        @SubscribeEvent
        public static void attributes(EntityAttributeCreationEvent e) {
            e.put(LunarContent.CITIZEN.get(), LunarCitizen.attributes().m_22265_());
            e.put(LunarContent.MITE.get(), LunarMite.attributes().m_22265_());
            e.put(LunarContent.WARDEN.get(), LunarWarden.attributes().m_22265_());
            e.put(MOON_CRAWLER.get(), MoonCrawler.attributes().m_22265_());
            e.put(SELENITE.get(), Selenite.attributes().m_22265_());
            e.put(DOCTOR_VECTOR.get(), DoctorVector.attributes().m_22265_());
            e.put(VECTOR_PILOT.get(), VectorPilot.attributes().m_22265_());
        }

        // Uses the vanilla monster spawn rules, which only allow spawns in dark spots.
        @SubscribeEvent
        public static void spawns(SpawnPlacementRegisterEvent e) {
            // REPLACE discards any placement rule already registered for the type rather than
            // combining with it. Both entries use ON_GROUND, the same heightmap and
            // Monster::m_219019_, so the two mobs follow identical rules. DOCTOR_VECTOR is also
            // MONSTER but gets no placement here.
            e.register(MOON_CRAWLER.get(), SpawnPlacements.Type.ON_GROUND,
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Monster::m_219019_,
                    SpawnPlacementRegisterEvent.Operation.REPLACE);
            e.register(SELENITE.get(), SpawnPlacements.Type.ON_GROUND,
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Monster::m_219019_,
                    SpawnPlacementRegisterEvent.Operation.REPLACE);
        }
    }

    private ModEntities() {}
}
