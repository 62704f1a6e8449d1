/*
 * A TamableAnimal whose goals, lowest number first, are floating, sitting when ordered, following
 * its owner, strolling away from water and looking at players. Its interaction handler eats
 * rations, either to tame a wild mite or to call m_5634_(5.0F) on a tame one. The owner can toggle
 * sitting with any other item, and other cases go to TamableAnimal. m_142606_ returns null and
 * m_142535_ always returns false.
 */
package com.ixsanix.lunar;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowOwnerGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.SitWhenOrderedToGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LunarMite extends TamableAnimal {

    public LunarMite(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder attributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 16.0D)
                .m_22268_(Attributes.f_22279_, 0.3D);
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(1, new SitWhenOrderedToGoal(this));
        // The FollowOwnerGoal arguments give speed 1.1, starting at 5 blocks from the owner and
        // stopping at 2.
        f_21345_.m_25352_(3, new FollowOwnerGoal(this, 1.1D, 5.0F, 2.0F, false));
        f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.7D));
        f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 7.0F));
    }

    @Override
    public boolean m_6898_(ItemStack stack) {
        return stack.m_150930_(LunarContent.RATION.get());
    }

    @Override
    public AgeableMob m_142606_(ServerLevel level, AgeableMob other) {
        return null;
    }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Where f_46443_ is true, the method returns SUCCESS before any item or state change.
        if (m_9236_().f_46443_) {
            return InteractionResult.SUCCESS;
        }
        // A ration is used up on every feed unless m_7500_ holds, including for a wild mite whose
        // roll fails and for a tame one being fed.
        if (m_6898_(stack)) {
            if (!player.m_7500_()) {
                stack.m_41774_(1);
            }
            if (!m_21824_()) {
                // One in three rations tames the mite.
                if (f_19796_.m_188503_(3) == 0) {
                    m_21828_(player);
                    m_21530_();
                    m_9236_().m_7605_(this, (byte) 7);
                } else {
                    m_9236_().m_7605_(this, (byte) 6);
                }
            } else {
                m_5634_(5.0F);
            }
            return InteractionResult.SUCCESS;
        }
        // Only the owner reaches this toggle, and only when holding a non-ration item; everyone
        // else falls through to TamableAnimal.
        if (m_21830_(player)) {
            m_21839_(!m_21827_());
            m_21573_().m_26573_();
            return InteractionResult.SUCCESS;
        }
        return super.m_6071_(player, hand);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // A tamed mite chirps when monsters are close.
        if (!m_9236_().f_46443_ && m_21824_() && f_19797_ % 100 == 0
                && !m_9236_().m_45976_(Monster.class, m_20191_().m_82400_(12.0)).isEmpty()) {
            m_5496_(SoundEvents.f_144243_, 0.6F, 1.8F);
        }
    }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }
}
