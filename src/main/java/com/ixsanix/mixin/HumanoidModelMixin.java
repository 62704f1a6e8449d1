/*
 * Adds a step at the end of HumanoidModel's animation setup: for a player, HeroPoses.apply
 * receives the model with the age and head angles, so whatever it sets lands on top of the pose
 * vanilla has just computed.
 */
package com.ixsanix.mixin;

import com.ixsanix.client.HeroPoses;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Poses a suit wearer's humanoid model at the end of setupAnim, after vanilla has posed it. */
@Mixin(HumanoidModel.class)
public abstract class HumanoidModelMixin {

    @Inject(method = "m_6973_", at = @At("TAIL"))
    private void pulsar$heroPose(LivingEntity entity, float limbSwing, float limbAmount, float age,
                                 float headYaw, float headPitch, CallbackInfo ci) {
        if (entity instanceof Player player) {
            // The cast through Object lets the mixin class hand over itself as the target model.
            HeroPoses.apply((HumanoidModel<?>) (Object) this, player, age, headYaw, headPitch);
        }
    }
}
