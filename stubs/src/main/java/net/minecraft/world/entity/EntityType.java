// Stand-in for Minecraft's EntityType (not the real class): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    public static final EntityType<ItemEntity> f_20461_ = register(Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC)
            .m_20699_(0.25F, 0.25F).m_20702_(6).m_20717_(20).m_20712_("item"));
    public static final EntityType<LightningBolt> f_20465_ = register(Builder.<LightningBolt>m_20704_(LightningBolt::new, MobCategory.MISC)
            .m_20699_(0.0F, 0.0F).m_20702_(16).m_20717_(Integer.MAX_VALUE).m_20716_().m_20712_("lightning_bolt"));
    public static final EntityType<Zombie> f_20501_ = register(Builder.<Zombie>m_20704_(Zombie::new, MobCategory.MONSTER)
            .m_20699_(0.6F, 1.95F).m_20702_(8).m_20712_("zombie"));
    /** VILLAGER: the Earth's villagers (summoned with /summon minecraft:villager). */
    public static final EntityType<Villager> f_20492_ = register(Builder.<Villager>m_20704_(Villager::new, MobCategory.MISC)
            .m_20699_(0.6F, 1.95F).m_20702_(10).m_20712_("villager"));
    /** PLAYER: players are built by the host, never through this factory. */
    public static final EntityType<Player> f_20532_ = register(Builder.<Player>m_20704_((t, l) -> null, MobCategory.MISC)
            .m_20716_().m_20699_(0.6F, 1.8F).m_20702_(32).m_20717_(2).m_20712_("player"));

    /** Registers a vanilla type under minecraft:<its name>, as the game's bootstrap does. */
    private static <T extends Entity> EntityType<T> register(EntityType<T> type) {
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", type.m_147048_()), type);
        return type;
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean serialize;
    private final boolean fireImmune;
    private final int clientTrackingRange;
    private final int updateInterval;
    private final String name;

    public EntityType(EntityFactory<T> factory, MobCategory category, boolean serialize, boolean fireImmune,
                      EntityDimensions dimensions, int clientTrackingRange, int updateInterval, String name) {
        this.factory = factory;
        this.category = category;
        this.serialize = serialize;
        this.fireImmune = fireImmune;
        this.dimensions = dimensions;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
        this.name = name;
    }

    /** create */
    public T m_20615_(Level level) {
        // Unlike the game's create, which returns null when the type's required features are not
        // enabled in the level, this stub always calls the factory.
        return factory.m_20721_(this, level);
    }

    /** getDimensions */
    public EntityDimensions m_20680_() { return dimensions; }

    /** canSerialize */
    public boolean m_20584_() { return serialize; }

    /** fireImmune */
    public boolean m_20672_() { return fireImmune; }

    /** clientTrackingRange, in chunks: how far away players see (track) entities of this type. */
    public int clientTrackingRange() { return clientTrackingRange; }

    /** toShortString: the name given to build(). */
    public String m_147048_() { return name; }

    /**
     * Gives entity.<name>, while the game gives the description id, which includes the namespace,
     * as in entity.minecraft.zombie.
     */
    @Override
    public String toString() { return "entity." + name; }

    public interface EntityFactory<T extends Entity> {
        /** create */
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private boolean serialize = true;
        private boolean fireImmune;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);
        private int clientTrackingRange = 5;
        private int updateInterval = 3;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        /** of */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        /** sized */
        public Builder<T> m_20699_(float width, float height) {
            this.dimensions = EntityDimensions.m_20395_(width, height);
            return this;
        }

        /** clientTrackingRange */
        public Builder<T> m_20702_(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        /** updateInterval */
        public Builder<T> m_20717_(int interval) {
            this.updateInterval = interval;
            return this;
        }

        /** noSave */
        public Builder<T> m_20716_() {
            this.serialize = false;
            return this;
        }

        /** fireImmune */
        public Builder<T> m_20719_() {
            this.fireImmune = true;
            return this;
        }

        /** build */
        public EntityType<T> m_20712_(String id) {
            // The game's build also looks up a data-fixer type for savable entities; this stub
            // only constructs the type from the builder's settings.
            return new EntityType<>(factory, category, serialize, fireImmune, dimensions, clientTrackingRange, updateInterval, id);
        }
    }
}
