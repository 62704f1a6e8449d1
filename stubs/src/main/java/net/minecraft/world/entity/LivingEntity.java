// Stand-in for Minecraft's LivingEntity (not the real class): only what the mod calls.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;

/**
 * An entity with health (kept in synched data, as in the host), attributes with modifiers,
 * effects, damage with invulnerability time, armour, knockback, falls, death, and plain walking
 * physics (gravity, friction, jumping). Forge's living attack/hurt/death/fall/knockback/tick
 * events fire where the host fires them.
 */
public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.f_135029_);

    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    /** The items held; players hold theirs in the inventory instead. */
    protected ItemStack mainHandItem = ItemStack.f_41583_, offHandItem = ItemStack.f_41583_;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private float lastHurt;
    private boolean dead;
    private float oAttackAnim;
    private int swingTime;
    private boolean swinging;

    /** yBodyRot, yBodyRotO, yHeadRot, yHeadRotO */
    public float f_20883_, f_20884_, f_20885_, f_20886_;
    /** hurtTime: counts down from 10 after a hit. */
    public int f_20916_;
    /** deathTime: counts up while dying; the body is removed at 20. */
    public int f_20919_;
    /** attackAnim: the arm swing, 0 to 1. */
    public float f_20921_;
    /** walkAnimation */
    public final WalkAnimationState f_267362_ = new WalkAnimationState();
    /** f_20900_, yya, zza: strafe, vertical and forward input for travel. */
    public float f_20900_, yya, zza;
    /** jumping */
    protected boolean f_20899_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        @SuppressWarnings("unchecked")
        AttributeSupplier supplier = DefaultAttributes.m_22297_((EntityType<? extends LivingEntity>) type);
        if (supplier == null) supplier = m_21183_().m_22265_();
        supplier.baseValues().forEach((attr, base) -> m_21051_(attr).m_22100_(base));
        f_19804_.m_135381_(DATA_HEALTH_ID, m_21233_());
        this.f_20883_ = (float) (Math.random() * 360.0);
        this.f_20885_ = m_146908_();
    }

    /** createLivingAttributes */
    public static AttributeSupplier.Builder m_21183_() {
        return new AttributeSupplier.Builder().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(DATA_HEALTH_ID, 1.0F);
    }

    // ---- health ----

    /** getHealth */
    public float m_21223_() { return f_19804_.m_135370_(DATA_HEALTH_ID); }

    /** setHealth: clamped to 0..max health. */
    public void m_21153_(float health) {
        f_19804_.m_135381_(DATA_HEALTH_ID, Mth.m_14036_(health, 0.0F, m_21233_()));
    }

    /** getMaxHealth */
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }

    /** heal */
    public void m_5634_(float amount) {
        float h = m_21223_();
        if (h > 0.0F) m_21153_(h + amount);
    }

    /** isDeadOrDying */
    public boolean m_21224_() { return m_21223_() <= 0.0F; }

    @Override
    public boolean m_6084_() { return !m_213877_() && m_21223_() > 0.0F; }

    /** isPickable: a look or a projectile can target a living entity. */
    @Override
    public boolean m_6087_() { return !m_213877_(); }

    // ---- attributes ----

    /** getAttribute: every attribute gets an instance at its default value when first asked for. */
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    /** getAttributeValue */
    public double m_21133_(Attribute attribute) { return m_21051_(attribute).m_22135_(); }

    // ---- effects ----

    public boolean addEffect(MobEffectInstance effect, Entity source) { return m_7292_(effect); }

    /** Moves down from (x, y, z) to the first solid ground and goes there if the spot is free. */
    public boolean randomTeleport(double x, double y, double z, boolean particles) {
        net.minecraft.world.level.Level level = m_9236_();
        net.minecraft.core.BlockPos.MutableBlockPos pos = new net.minecraft.core.BlockPos.MutableBlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        while (pos.m_123342_() > level.m_141937_() && !level.m_8055_(pos.m_7495_()).blocksMotion()) pos.m_122178_(pos.m_123341_(), pos.m_123342_() - 1, pos.m_123343_());
        if (!level.m_8055_(pos.m_7495_()).blocksMotion()) return false;
        double ox = m_20185_(), oy = m_20186_(), oz = m_20189_();
        m_6034_(x, pos.m_123342_(), z);
        if (!level.m_45786_(this)) {
            m_6034_(ox, oy, oz);
            return false;
        }
        return true;
    }

    /** addEffect: a stronger or longer instance of an effect already present updates it. */
    public boolean m_7292_(MobEffectInstance effect) {
        MobEffectInstance old = activeEffects.get(effect.m_19544_());
        if (old == null) {
            activeEffects.put(effect.m_19544_(), effect);
            return true;
        }
        return old.m_19558_(effect);
    }

    /** hasEffect */
    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); }

    private int amplifier(MobEffect effect) {
        MobEffectInstance e = activeEffects.get(effect);
        return e == null ? -1 : e.m_19564_();
    }

    @Override
    public boolean m_20145_() { return m_21023_(MobEffects.f_19609_); }

    // ---- hands ----

    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHandItem : offHandItem;
    }

    /** setItemInHand */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHandItem = stack; else offHandItem = stack;
    }

    /** getMainHandItem */
    public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }

    /** swing */
    public void m_6674_(InteractionHand hand) { m_21011_(hand, false); }

    /** swing(hand, updateSelf): starts the arm swing animation. */
    public void m_21011_(InteractionHand hand, boolean updateSelf) {
        if (!swinging || swingTime >= 3 || swingTime < 0) {
            swingTime = -1;
            swinging = true;
        }
    }

    /** getAttackAnim */
    public float m_21324_(float partialTick) {
        float d = f_20921_ - oAttackAnim;
        if (d < 0.0F) d++;
        return oAttackAnim + d * partialTick;
    }

    // ---- rotation ----

    @Override
    public float m_6080_() { return f_20885_; }

    @Override
    public void m_5616_(float yHeadRot) { this.f_20885_ = yHeadRot; }

    @Override
    public void m_5618_(float yBodyRot) { this.f_20883_ = yBodyRot; }

    // ---- damage ----

    /** getLastHurtByMob */
    public LivingEntity m_21188_() { return lastHurtByMob; }

    /** getLastHurtByMobTimestamp */
    public int m_21213_() { return lastHurtByMobTimestamp; }

    /** setLastHurtByMob */
    public void m_6703_(LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = f_19797_;
    }

    /**
     * hurt: server only. Fires LivingAttackEvent (cancel = no damage); within invulnerability time
     * only the part above the last hit counts; then LivingHurtEvent, armour, health, knockback
     * from the attacker and death.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source))) return false;
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_()) return false;
        f_267362_.setSpeed(1.5F);
        boolean fresh = true;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
            fresh = false;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
            actuallyHurt(source, amount);
            f_20916_ = 10;
        }
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity le) m_6703_(le);
        if (fresh) {
            f_19864_ = true;
            Entity direct = source.m_7640_() != null ? source.m_7640_() : attacker;
            if (direct != null && direct != this) {
                double dx = direct.m_20185_() - m_20185_(), dz = direct.m_20189_() - m_20189_();
                while (dx * dx + dz * dz < 1.0E-4) {
                    dx = (Math.random() - Math.random()) * 0.01;
                    dz = (Math.random() - Math.random()) * 0.01;
                }
                m_147240_(0.4, dx, dz);
            }
        }
        if (m_21224_()) m_6667_(source);
        return true;
    }

    /** actuallyHurt: LivingHurtEvent, then armour (unless the type bypasses it), then health. */
    private void actuallyHurt(DamageSource source, float amount) {
        if (m_6673_(source)) return;
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        amount = event.getAmount();
        if (amount <= 0.0F) return;
        if (!source.m_269533_(DamageSources.BYPASSES_ARMOR)) {
            float armor = (float) m_21133_(Attributes.f_22284_);
            float toughness = (float) m_21133_(Attributes.f_22285_);
            float f = 2.0F + toughness / 4.0F;
            float f1 = Mth.m_14036_(armor - amount / f, armor * 0.2F, 20.0F);
            amount = amount * (1.0F - f1 / 25.0F);
        }
        if (amount != 0.0F) m_21153_(m_21223_() - amount);
    }

    /** knockback: LivingKnockBackEvent may cancel; knockback resistance scales it down. */
    public void m_147240_(double strength, double x, double z) {
        if (MinecraftForge.EVENT_BUS.post(new LivingKnockBackEvent(this))) return;
        strength *= 1.0 - m_21133_(Attributes.f_22278_);
        if (strength <= 0.0) return;
        f_19812_ = true;
        Vec3 v = m_20184_();
        Vec3 dir = new Vec3(x, 0.0, z).m_82541_().m_82490_(strength);
        m_20334_(v.f_82479_ / 2.0 - dir.f_82479_, m_20096_() ? Math.min(0.4, v.f_82480_ / 2.0 + strength) : v.f_82480_,
                v.f_82481_ / 2.0 - dir.f_82481_);
    }

    /** causeFallDamage: LivingFallEvent may cancel or change the distance; jump boost softens it. */
    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        LivingFallEvent event = new LivingFallEvent(this, fallDistance);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        int damage = Mth.m_14167_((event.getDistance() - 3.0F - (amplifier(MobEffects.f_19603_) + 1)) * multiplier);
        if (damage > 0) {
            m_6469_(source, damage);
            return true;
        }
        return false;
    }

    /** die: LivingDeathEvent may cancel; otherwise the entity drops its loot and starts dying. */
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (m_213877_() || dead) return;
        dead = true;
        if (!m_9236_().f_46443_) m_7472_(source, 0, source.m_7639_() instanceof net.minecraft.world.entity.player.Player);
    }

    /** dropCustomDeathLoot: nothing by default. */
    protected void m_7472_(DamageSource source, int looting, boolean hitByPlayer) {
    }

    /** getHurtSound */
    protected SoundEvent m_7975_(DamageSource source) { return null; }

    /** getDeathSound */
    protected SoundEvent m_5592_() { return null; }

    /** getSoundVolume */
    protected float m_6121_() { return 1.0F; }

    /** hasLineOfSight: no block that stops motion between the two pairs of eyes (within 128 blocks). */
    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != m_9236_()) return false;
        net.minecraft.world.phys.Vec3 from = m_146892_(), to = other.m_146892_();
        if (to.m_82557_(from) > 128.0 * 128.0) return false;
        return m_9236_().m_45547_(new net.minecraft.world.level.ClipContext(from, to,
                net.minecraft.world.level.ClipContext.Block.COLLIDER, net.minecraft.world.level.ClipContext.Fluid.NONE, this))
                .m_6662_() == net.minecraft.world.phys.HitResult.Type.MISS;
    }

    /** setJumping */
    public void m_6862_(boolean jumping) { this.f_20899_ = jumping; }

    /** onClimbable: in a ladder (the stand-in's only climbable block), unless a spectator. */
    public boolean m_6147_() {
        return !m_5833_() && m_9236_().m_8055_(m_20183_()).m_60734_() instanceof net.minecraft.world.level.block.LadderBlock;
    }

    // ---- ticking and movement ----

    /** tick: LivingTickEvent (cancel skips the tick), then the base tick, effects, aiStep and animation. */
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        oAttackAnim = f_20921_;
        if (f_20916_ > 0) f_20916_--;
        if (!m_9236_().f_46443_) activeEffects.values().removeIf(e -> !e.tickDown());
        updateSwing();
        m_8107_();
        double dx = m_20185_() - f_19854_, dz = m_20189_() - f_19856_;
        float dist = (float) Math.sqrt(dx * dx + dz * dz);
        f_267362_.update(Math.min(dist * 4.0F, 1.0F), 0.4F);
        float body = f_20883_;
        if (dist > 0.0025F) {
            body = (float) (Mth.m_14136_(dz, dx) * 57.2957763671875) - 90.0F;
            if (Math.abs(Mth.m_14177_(body - m_146908_())) > 95.0F) body += 180.0F;
        }
        f_20883_ = f_20885_ + Mth.m_14036_(Mth.m_14177_(body - f_20885_), -75.0F, 75.0F);
        if (m_21224_()) tickDeath();
    }

    private void updateSwing() {
        if (swinging) {
            if (++swingTime >= 6) {
                swingTime = 0;
                swinging = false;
            }
        } else {
            swingTime = 0;
        }
        f_20921_ = swingTime / 6.0F;
    }

    /** tickDeath: the server removes the body after 20 ticks (a client copy goes when the server's does). */
    private void tickDeath() {
        if (++f_20919_ >= 20 && !m_213877_() && !m_9236_().f_46443_) remove(RemovalReason.KILLED);
    }

    /** lerpTo: a client copy steps to where the server says it is, over the given ticks (in aiStep). */
    @Override
    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        lerpX = x;
        lerpY = y;
        lerpZ = z;
        lerpYRot = yRot;
        lerpXRot = xRot;
        lerpSteps = Math.max(1, steps);
    }

    private double lerpX, lerpY, lerpZ;
    private float lerpYRot, lerpXRot;
    private int lerpSteps;

    /**
     * aiStep: an entity that another side moves (a client copy, or a server player whose client
     * moves it) only steps toward its lerp target; otherwise its own decisions (server), jumping,
     * then travel by its input.
     */
    public void m_8107_() {
        if (!m_6109_()) {
            if (lerpSteps > 0) {
                double f = 1.0 / lerpSteps;
                m_6034_(m_20185_() + (lerpX - m_20185_()) * f, m_20186_() + (lerpY - m_20186_()) * f, m_20189_() + (lerpZ - m_20189_()) * f);
                m_146922_(m_146908_() + Mth.m_14177_(lerpYRot - m_146908_()) * (float) f);
                m_146926_(m_146909_() + (lerpXRot - m_146909_()) * (float) f);
                lerpSteps--;
            }
            return;
        }
        if (!m_9236_().f_46443_ && !m_21224_()) m_6140_();
        if (f_20899_ && m_20096_()) m_6135_();
        m_7023_(new Vec3(f_20900_ * 0.98, yya, zza * 0.98));
    }

    /** serverAiStep: mobs think here. */
    protected void m_6140_() {
    }

    /** jumpFromGround */
    public void m_6135_() {
        Vec3 v = m_20184_();
        m_20334_(v.f_82479_, 0.42 + 0.1 * (amplifier(MobEffects.f_19603_) + 1), v.f_82481_);
        if (m_20142_()) {
            float r = m_146908_() * 0.017453292F;
            m_20256_(m_20184_().m_82520_(-Mth.m_14031_(r) * 0.2F, 0.0, Mth.m_14089_(r) * 0.2F));
        }
        f_19812_ = true;
    }

    /** getSpeed: the movement speed attribute (slowed by slowness, quicker when sprinting). */
    public float m_6113_() {
        double speed = m_21133_(Attributes.f_22279_) * (1.0 - 0.15 * (amplifier(MobEffects.f_19597_) + 1));
        if (m_20142_()) speed *= 1.3;
        return (float) Math.max(0.0, speed);
    }

    /**
     * travel: accelerates by the input (relative to the facing), moves, then applies gravity
     * (levitation lifts, slow falling caps the fall) and air and ground friction.
     */
    public void m_7023_(Vec3 input) {
        float friction = m_20096_() ? 0.6F * 0.91F : 0.91F;
        float speed = m_20096_() ? m_6113_() * (0.21600002F / (friction * friction * friction)) : 0.02F;
        double len = input.m_82556_();
        if (len >= 1.0E-7) {
            Vec3 in = (len > 1.0 ? input.m_82541_() : input).m_82490_(speed);
            float s = Mth.m_14031_(m_146908_() * 0.017453292F), c = Mth.m_14089_(m_146908_() * 0.017453292F);
            m_20256_(m_20184_().m_82520_(in.f_82479_ * c - in.f_82481_ * s, in.f_82480_, in.f_82481_ * c + in.f_82479_ * s));
        }
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 v = m_20184_();
        double vy = v.f_82480_;
        int levitation = amplifier(MobEffects.f_19620_);
        if (levitation >= 0) {
            vy += (0.05 * (levitation + 1) - vy) * 0.2;
        } else if (!m_20068_()) {
            vy -= (vy <= 0.0 && m_21023_(MobEffects.f_19591_)) ? 0.01 : 0.08;
            if (vy < 0 && m_21023_(MobEffects.f_19591_)) m_183634_();
        }
        m_20334_(v.f_82479_ * friction, vy * 0.98, v.f_82481_ * friction);
    }

    // ---- saving ----

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", m_21223_());
        tag.m_128376_("HurtTime", (short) f_20916_);
        tag.m_128376_("DeathTime", (short) f_20919_);
        CompoundTag attrs = new CompoundTag();
        attributes.forEach((a, inst) -> attrs.m_128347_(a.toString(), inst.m_22115_()));
        tag.m_128365_("Attributes", attrs);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        CompoundTag attrs = tag.m_128469_("Attributes");
        for (String name : attrs.m_128431_())
            for (Attribute a : attributes.keySet())
                if (a.toString().equals(name)) attributes.get(a).m_22100_(attrs.m_128459_(name));
        if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health"));
        f_20916_ = tag.m_128448_("HurtTime");
        f_20919_ = tag.m_128448_("DeathTime");
    }
}
