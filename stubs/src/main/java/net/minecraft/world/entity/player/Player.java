// Stand-in for Minecraft's Player (not the real class): only what the mod calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();

    protected Player(Level level, GameProfile profile) {
        super(EntityType.f_20532_, level);
        m_20084_(profile.getId());
    }

    /** tick: PlayerTickEvent START, the living tick, PlayerTickEvent END (Forge). */
    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    /** travel: a flying player keeps most of its vertical speed instead of falling. */
    @Override
    public void m_7023_(Vec3 input) {
        if (!abilities.f_35935_ || m_20159_()) {
            super.m_7023_(input);
            return;
        }
        double vy = m_20184_().f_82480_;
        super.m_7023_(input);
        Vec3 v = m_20184_();
        m_20334_(v.f_82479_, vy * 0.6, v.f_82481_);
        m_183634_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128365_("Inventory", inventory.m_36026_(new ListTag()));
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
        abilities.m_35945_(tag);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        inventory.m_36035_(tag.m_128437_("Inventory", 10));
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
        abilities.m_35950_(tag);
    }

    /** causeFallDamage: a player who may fly takes no fall (and no LivingFallEvent); others fall as living entities do. */
    @Override
    public boolean m_142535_(float fallDistance, float multiplier, net.minecraft.world.damagesource.DamageSource source) {
        if (abilities.f_35936_) return false;
        return super.m_142535_(fallDistance, multiplier, source);
    }

    /** getItemInHand: the main hand is the selected hotbar slot. */
    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.m_36056_() : super.m_21120_(hand);
    }

    /** setItemInHand */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            if (inventory.f_35977_ >= 0 && inventory.f_35977_ < 9) inventory.f_35974_.set(inventory.f_35977_, stack);
        } else {
            offHandItem = stack;
        }
    }

    /** isInvulnerableTo: also while the abilities say invulnerable (creative), unless the damage bypasses that. */
    @Override
    public boolean m_6673_(net.minecraft.world.damagesource.DamageSource source) {
        return super.m_6673_(source) || m_150110_().invulnerable
                && !source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268738_);
    }

    /**
     * attack: Forge's AttackEntityEvent may cancel; otherwise an attackable target takes the
     * attack damage attribute as a player attack, and the arm swings.
     */
    public void m_5706_(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
        if (!target.m_6097_()) return;
        float damage = (float) m_21133_(Attributes.f_22281_);
        if (damage > 0.0F) target.m_6469_(m_269291_().m_269075_(this), damage);
    }

    /**
     * interactOn: Forge's EntityInteract may cancel (its cancellation result is returned);
     * otherwise the entity's own interact.
     */
    public InteractionResult m_36157_(Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(this, hand, target);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        return target.m_6096_(this, hand);
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    /** getAbilities */
    public Abilities m_150110_() {
        return abilities;
    }

    /** isCreative: creative players build instantly. */
    public boolean m_7500_() {
        return abilities.f_35937_;
    }

    /** displayClientMessage: chat, or the action bar when overlay is true. */
    public abstract void m_5661_(Component text, boolean overlay);

    /**
     * onUpdateAbilities: the game tells the other side about changed abilities here. In the
     * stand-in the client copy of a player reads its server player's abilities, so there is
     * nothing to send.
     */
    public void m_6885_() {
    }
}
