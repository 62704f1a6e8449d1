// Stand-in for Minecraft's TamableAnimal (not the real class): only what the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** An animal a player can tame: owner, tame flag, and sitting on order. */
public abstract class TamableAnimal extends Animal {
    private UUID ownerUUID;
    private boolean tame;
    private boolean orderedToSit;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    /** isTame */
    public boolean m_21824_() { return tame; }

    /** setTame */
    public void m_7105_(boolean tame) { this.tame = tame; }

    /** getOwnerUUID */
    public UUID m_21805_() { return ownerUUID; }

    /** setOwnerUUID */
    public void m_21816_(UUID id) { this.ownerUUID = id; }

    /** tame: the player becomes the owner. */
    public void m_21828_(Player player) {
        m_7105_(true);
        m_21816_(player.m_20148_());
    }

    /** getOwner: the owner when it is in this level. */
    public LivingEntity m_269323_() {
        if (ownerUUID == null) return null;
        for (Player p : m_9236_().m_6907_()) if (ownerUUID.equals(p.m_20148_())) return p;
        return null;
    }

    /** isOwnedBy */
    public boolean m_21830_(LivingEntity entity) { return entity.m_20148_().equals(ownerUUID); }

    /** isAlliedTo: a tamed animal sides with its owner. */
    @Override
    public boolean m_7307_(Entity other) {
        if (m_21824_()) {
            LivingEntity owner = m_269323_();
            if (other == owner) return true;
            if (owner != null) return owner.m_7307_(other);
        }
        return super.m_7307_(other);
    }

    /** isOrderedToSit */
    public boolean m_21827_() { return orderedToSit; }

    /** setOrderedToSit */
    public void m_21839_(boolean sit) { this.orderedToSit = sit; }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
        tag.m_128379_("Sitting", orderedToSit);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("Owner")) {
            ownerUUID = tag.m_128342_("Owner");
            tame = true;
        }
        orderedToSit = tag.m_128471_("Sitting");
    }
}
