// Stand-in for Minecraft's DefaultAttributes (not the real class): the attribute sets per entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;

/** Filled for vanilla types here and for mod types by EntityAttributeCreationEvent (put). */
public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        SUPPLIERS.put(EntityType.f_20501_, Zombie.m_34328_().m_22265_());
        SUPPLIERS.put(EntityType.f_20492_, Mob.m_21552_().m_22268_(Attributes.f_22279_, 0.5).m_22265_());
        SUPPLIERS.put(EntityType.f_20532_, LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0)
                .m_22268_(Attributes.f_22279_, 0.1).m_22266_(Attributes.f_22283_).m_22265_());
    }

    /** getSupplier: null for a type that has none. */
    public static AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) {
        synchronized (SUPPLIERS) { return SUPPLIERS.get(type); }
    }

    /** Host side: what EntityAttributeCreationEvent.put stores. */
    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        synchronized (SUPPLIERS) { SUPPLIERS.put(type, supplier); }
    }
}
