// Stand-in for Minecraft's Attributes (not the real class): only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Ids, defaults and ranges match Minecraft's, but nothing here marks any attribute as syncable,
 * which Minecraft does for several, such as max health and movement speed.
 */
public class Attributes {
    /** MAX_HEALTH */
    public static final Attribute f_22276_ = register("generic.max_health", new Attribute("attribute.name.generic.max_health", 20.0, 1.0, 1024.0));
    /** FOLLOW_RANGE */
    public static final Attribute f_22277_ = register("generic.follow_range", new Attribute("attribute.name.generic.follow_range", 32.0, 0.0, 2048.0));
    /** KNOCKBACK_RESISTANCE */
    public static final Attribute f_22278_ = register("generic.knockback_resistance", new Attribute("attribute.name.generic.knockback_resistance", 0.0, 0.0, 1.0));
    /** MOVEMENT_SPEED */
    public static final Attribute f_22279_ = register("generic.movement_speed", new Attribute("attribute.name.generic.movement_speed", 0.7, 0.0, 1024.0));
    /** ATTACK_DAMAGE */
    public static final Attribute f_22281_ = register("generic.attack_damage", new Attribute("attribute.name.generic.attack_damage", 2.0, 0.0, 2048.0));
    /** ATTACK_KNOCKBACK */
    public static final Attribute f_22282_ = register("generic.attack_knockback", new Attribute("attribute.name.generic.attack_knockback", 0.0, 0.0, 5.0));
    /** ATTACK_SPEED */
    public static final Attribute f_22283_ = register("generic.attack_speed", new Attribute("attribute.name.generic.attack_speed", 4.0, 0.0, 1024.0));
    /** ARMOR */
    public static final Attribute f_22284_ = register("generic.armor", new Attribute("attribute.name.generic.armor", 0.0, 0.0, 30.0));
    /** ARMOR_TOUGHNESS */
    public static final Attribute f_22285_ = register("generic.armor_toughness", new Attribute("attribute.name.generic.armor_toughness", 0.0, 0.0, 20.0));

    /** Registers a vanilla attribute under minecraft:id, as the game's bootstrap does. */
    private static Attribute register(String id, Attribute attribute) {
        ForgeRegistries.ATTRIBUTES.register(new ResourceLocation("minecraft", id), attribute);
        return attribute;
    }
}
