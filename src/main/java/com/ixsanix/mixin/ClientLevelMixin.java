/*
 * Hooks the return of sky colour and star brightness and, while SpaceEffects.factor() is above
 * zero, replaces each result; otherwise vanilla's value stands.
 */
package com.ixsanix.mixin;

import com.ixsanix.client.SpaceEffects;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Blends the client-side sky colour and star field towards deep space. */
@Mixin(ClientLevel.class)
public abstract class ClientLevelMixin {

    @Inject(method = "getSkyColor", at = @At("RETURN"), cancellable = true)
    private void pulsar$spaceSky(Vec3 pos, float pt, CallbackInfoReturnable<Vec3> cir) {
        float f = SpaceEffects.factor();
        if (f > 0f) {
            // Passes vanilla's colour through m_165921_ with a near-black blue and the factor as
            // weight.
            cir.setReturnValue(cir.getReturnValue().m_165921_(new Vec3(0.0, 0.0, 0.012), f));
        }
    }

    @Inject(method = "getStarBrightness", at = @At("RETURN"), cancellable = true)
    private void pulsar$spaceStars(float pt, CallbackInfoReturnable<Float> cir) {
        float f = SpaceEffects.factor();
        if (f > 0f) {
            // Vanilla 0.2 with factor 0.6 gives 0.6; vanilla 0.9 keeps 0.9, so stars never dim
            // here.
            cir.setReturnValue(Math.max(cir.getReturnValue(), f));
        }
    }
}
