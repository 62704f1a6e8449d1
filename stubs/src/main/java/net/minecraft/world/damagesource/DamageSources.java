// Stand-in for Minecraft's DamageSources (not the real class): only what the mod calls.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Builds damage sources for the vanilla damage types; the types carry the vanilla tags the mod asks about. */
public class DamageSources {
    /** Host side: the vanilla tag of damage types that armour does not reduce. */
    public static final TagKey<DamageType> BYPASSES_ARMOR =
            TagKey.m_203882_(Registries.DAMAGE_TYPE, new ResourceLocation("minecraft", "bypasses_armor"));
    /**
     * Only the twelve types registered below exist here, each with just the listed tags; Minecraft
     * reads types and tags from data-driven registries.
     */
    private final Map<ResourceKey<DamageType>, Holder.Reference<DamageType>> types = new HashMap<>();

    public DamageSources() {
        type(DamageTypes.GENERIC, "generic", 0.0F);
        type(DamageTypes.GENERIC_KILL, "genericKill", 0.0F, DamageTypeTags.f_268738_, BYPASSES_ARMOR);
        type(DamageTypes.FELL_OUT_OF_WORLD, "outOfWorld", 0.0F, DamageTypeTags.f_268738_, BYPASSES_ARMOR);
        type(DamageTypes.MAGIC, "magic", 0.0F, BYPASSES_ARMOR);
        type(DamageTypes.INDIRECT_MAGIC, "indirectMagic", 0.0F, BYPASSES_ARMOR);
        type(DamageTypes.MOB_ATTACK, "mob", 0.1F);
        type(DamageTypes.f_268464_, "player", 0.1F);
        type(DamageTypes.EXPLOSION, "explosion", 0.1F);
        type(DamageTypes.PLAYER_EXPLOSION, "explosion.player", 0.1F);
        type(DamageTypes.FALL, "fall", 0.0F, DamageTypeTags.f_268549_, BYPASSES_ARMOR);
        type(DamageTypes.LIGHTNING_BOLT, "lightningBolt", 0.1F);
        type(DamageTypes.ON_FIRE, "onFire", 0.0F, BYPASSES_ARMOR);
    }

    @SafeVarargs
    private void type(ResourceKey<DamageType> key, String msgId, float exhaustion, TagKey<DamageType>... tags) {
        Holder.Reference<DamageType> h = new Holder.Reference<>(key, new DamageType(msgId, exhaustion));
        h.tags().addAll(java.util.List.of(tags));
        types.put(key, h);
    }

    public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        // An unregistered key gives a source with a null holder, whereas Minecraft's lookup
        // throws.
        return new DamageSource(types.get(key), direct, causing);
    }

    /** generic */
    public DamageSource m_269264_() { return source(DamageTypes.GENERIC, null, null); }

    /** magic */
    public DamageSource m_269425_() { return source(DamageTypes.MAGIC, null, null); }

    /** indirectMagic(source, indirect) */
    public DamageSource m_269104_(Entity source, Entity indirect) { return source(DamageTypes.INDIRECT_MAGIC, source, indirect); }

    /** mobAttack */
    public DamageSource m_269333_(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob, mob); }

    /** playerAttack */
    public DamageSource m_269075_(Player player) { return source(DamageTypes.f_268464_, player, player); }

    /** explosion(source, causing) */
    public DamageSource m_269036_(Entity source, Entity causing) {
        // Picks the player type only for a Player causer; Minecraft picks it whenever both
        // entities are non-null.
        return source(causing instanceof Player ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, source, causing);
    }

    public DamageSource fall() { return source(DamageTypes.FALL, null, null); }

    public DamageSource lightningBolt() { return source(DamageTypes.LIGHTNING_BOLT, null, null); }

    public DamageSource onFire() { return source(DamageTypes.ON_FIRE, null, null); }

    public DamageSource fellOutOfWorld() { return source(DamageTypes.FELL_OUT_OF_WORLD, null, null); }
}
