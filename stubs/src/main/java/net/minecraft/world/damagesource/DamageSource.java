// Stand-in for Minecraft's DamageSource (not the real class): only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

/** A damage type (with its tags, through the holder) plus the direct and the causing entity. */
public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null);
    }

    /** is(TagKey) */
    public boolean m_269533_(TagKey<DamageType> tag) {
        return type.m_203656_(tag);
    }

    /** is(ResourceKey) */
    public boolean m_276093_(ResourceKey<DamageType> key) {
        return type.m_203543_().map(k -> k == key).orElse(false);
    }

    public String getMsgId() {
        return type.m_203334_().msgId();
    }

    /** getEntity: the entity responsible (the shooter for a projectile). */
    public Entity m_7639_() {
        return causingEntity;
    }

    /** getDirectEntity: what actually hit (the projectile itself). */
    public Entity m_7640_() {
        return directEntity;
    }

    @Override
    public String toString() { return "DamageSource (" + getMsgId() + ")"; }
}
