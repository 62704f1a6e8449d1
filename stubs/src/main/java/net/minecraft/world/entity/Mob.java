// Stand-in for Minecraft's Mob (not the real class): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

/**
 * A living entity with a mind: goal and target selectors ticked on the server, a straight-line
 * navigation driving its move control, look and jump controls, and a target.
 */
public abstract class Mob extends LivingEntity {
    /** goalSelector */
    protected final GoalSelector f_21345_ = new GoalSelector();
    /** targetSelector */
    protected final GoalSelector f_21346_ = new GoalSelector();
    /** xpReward */
    protected int f_21364_;

    private final LookControl lookControl = new LookControl(this);
    private final MoveControl moveControl = new MoveControl(this);
    private final JumpControl jumpControl = new JumpControl(this);
    private final PathNavigation navigation = new PathNavigation(this);
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean noAi;
    private boolean aggressive;
    private float speed;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        if (level != null && !level.f_46443_) m_8099_();
    }

    /** createMobAttributes */
    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0).m_22266_(Attributes.f_22282_);
    }

    /** registerGoals */
    protected void m_8099_() {
    }

    /** getLookControl */
    public LookControl m_21563_() { return lookControl; }

    /** getMoveControl */
    public MoveControl m_21566_() { return moveControl; }

    /** getJumpControl */
    public JumpControl m_21569_() { return jumpControl; }

    /** getNavigation */
    public PathNavigation m_21573_() { return navigation; }

    /** getTarget */
    public LivingEntity m_5448_() { return target; }

    /** setTarget: Forge's LivingChangeTargetEvent may cancel the change. */
    public void m_6710_(LivingEntity target) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, target);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        this.target = event.getNewTarget();
    }

    /** setPersistenceRequired */
    public void m_21530_() { this.persistenceRequired = true; }

    /** removeWhenFarAway */
    public boolean m_6785_(double distanceSqr) { return true; }

    /** setNoAi */
    public void m_21557_(boolean noAi) { this.noAi = noAi; }

    /** isAggressive */
    public boolean m_5912_() { return aggressive; }

    /** setAggressive */
    public void setAggressive(boolean aggressive) { this.aggressive = aggressive; }

    /** setSpeed: the move control's walking speed; it also becomes the forward input. */
    public void m_7910_(float speed) {
        this.speed = speed;
        this.zza = speed;
    }

    /** getSpeed */
    @Override
    public float m_6113_() { return speed; }

    /** getAmbientSound */
    protected SoundEvent m_7515_() { return null; }

    /** getAmbientSoundInterval */
    public int m_8100_() { return 80; }

    /** canBeLeashed */
    public boolean m_6573_(Player player) { return !noAi; }

    /** finalizeSpawn */
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                  SpawnGroupData spawnData, CompoundTag dataTag) {
        return spawnData;
    }

    /** interact: mobs answer through mobInteract. */
    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (!m_6084_()) return InteractionResult.PASS;
        return m_6071_(player, hand);
    }

    /** mobInteract */
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** doHurtTarget: a melee hit with the attack damage and knockback attributes. */
    public boolean m_7327_(Entity target) {
        float damage = (float) m_21133_(Attributes.f_22281_);
        float knockback = (float) m_21133_(Attributes.f_22282_);
        boolean hit = target.m_6469_(m_269291_().m_269333_(this), damage);
        if (hit && knockback > 0.0F && target instanceof LivingEntity le) {
            float r = m_146908_() * 0.017453292F;
            le.m_147240_(knockback * 0.5F, Mth.m_14031_(r), -Mth.m_14089_(r));
            m_20256_(m_20184_().m_82542_(0.6, 1.0, 0.6));
        }
        if (hit && target instanceof LivingEntity le) le.m_6703_(this);
        return hit;
    }

    /** serverAiStep: targets, goals, navigation, the mob's own step, then the controls; a mob without AI stands still. */
    @Override
    protected void m_6140_() {
        if (noAi) {
            f_20900_ = yya = zza = 0.0F;
            f_20899_ = false;
            return;
        }
        f_21346_.m_25373_();
        f_21345_.m_25373_();
        navigation.m_7638_();
        m_8024_();
        moveControl.m_8126_();
        lookControl.m_8128_();
        jumpControl.m_8124_();
    }

    /** customServerAiStep */
    protected void m_8024_() {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        if (noAi) tag.m_128379_("NoAI", true);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        noAi = tag.m_128471_("NoAI");
    }
}
