/*
 * Runs at the head of getCloudsType, ahead of vanilla's own setting; require = 0 means a missing
 * target method does not fail mixin application.
 */
package com.ixsanix.mixin;

import com.ixsanix.client.Atmosphere;

import net.minecraft.client.CloudStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Reports clouds as off wherever the atmosphere hides vanilla clouds at the camera height. */
@Mixin(net.minecraft.client.Options.class)
public abstract class OptionsMixin {

    @Inject(method = "getCloudsType", at = @At("HEAD"), cancellable = true, require = 0)
    private void pulsar$noCloudsHighUp(CallbackInfoReturnable<CloudStatus> cir) {
        Minecraft mc = Minecraft.m_91087_();
        // When any of these is null the chained reads below would throw, so vanilla's setting is
        // returned instead.
        if (mc == null || mc.f_91063_ == null || mc.f_91073_ == null) return;
        if (Atmosphere.hideVanillaClouds(mc.f_91063_.m_109153_().m_90583_().f_82480_)) {
            cir.setReturnValue(CloudStatus.OFF);
        }
    }
}
