/*
 * Fits Zenit into the HeroAnimator contract. Limb poses, extras, the aura, particles and the
 * first-person arm are each handed to shared helpers, while bodyTransform itself moves the whole
 * body. It samples AnimState channels at the partial tick and stacks translations and rotations on
 * the pose in a fixed order: impact and hover, then sprint, then lean and bank.
 */
package com.ixsanix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.ixsanix.client.model.HeroModel;
import com.ixsanix.client.render.HeroLayer;
import com.ixsanix.data.HeroData;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

/** Implements the host animation contract for the Zenit identity. */
public class ZenitAnimator implements HeroAnimator {
    @Override public void poseLimbs(HumanoidModel<?> model, Player player, HeroData d, AnimState s, float partial, float age) { HeroPoses.zenit(model, player, d, s, partial, age); }
    @Override public void poseExtras(HeroModel model, AbstractClientPlayer player, HeroData d, AnimState s, float partial, float age) { model.zenitExtras(player, s, partial, age); }
    @Override public void bodyTransform(PoseStack pose, AbstractClientPlayer player, HeroData d, AnimState s, float pt) {
        // Each channel is read interpolated at pt; age adds pt to tickCount so the motion stays
        // smooth between ticks.
        float lean=s.get(AnimState.TILT,pt), bank=s.get(AnimState.ROLL,pt), fly=s.get(AnimState.FLY,pt), speed=s.get(AnimState.SPEED,pt), land=s.get(AnimState.LAND,pt), takeoff=s.get(AnimState.TAKE,pt), age=player.f_19797_+pt;
        // Landing impact, take-off press and hover bob.
        float impact=Math.max(land*.22f,takeoff*.14f);
        // The hover bob swings by 0.06 and is scaled by fly times (1-speed), so it is strongest
        // when hovering in place and gone at full speed.
        float hover=Mth.m_14031_(age*.08f)*.06f*fly*(1-speed); pose.m_252880_(0,-impact+hover,0);
        // Sprint bounce and lean apply on the ground and fade out with flight.
        float sprint=s.get(AnimState.RUN,pt)*(1-fly); if (sprint>.001f) { float stride=player.f_267362_.m_267590_(pt)*.6662f; pose.m_252880_(0,Math.abs(Mth.m_14031_(stride))*.07f*sprint,0); pose.m_252781_(Axis.f_252529_.m_252961_(-.24f*sprint)); }
        // Rotations are wrapped in a 0.9 raise and lower so they pivot at that height instead of
        // at the feet; lean is applied in radians and bank in degrees, and values near zero skip
        // the work.
        if (Math.abs(lean)>.001f||Math.abs(bank)>.01f) { pose.m_85837_(0,.9,0); pose.m_252781_(Axis.f_252529_.m_252961_(-lean)); pose.m_252781_(Axis.f_252436_.m_252977_(bank)); pose.m_85837_(0,-.9,0); }
    }
    /**
     * The aura is drawn by HeroLayer's Zenit routine with the same state and partial tick.
     */
    @Override public void renderAura(PoseStack pose, MultiBufferSource buffers, AbstractClientPlayer player, HeroData d, AnimState s, float pt, float age) { HeroLayer.zenitAura(pose,buffers,s,pt,age,d); }
    @Override public void particles(Player player, HeroData d, AnimState s, double speed) { s.zenitParticles(player,speed); }
    /**
     * The first-person arm uses the shared combo pose from ClientForgeEvents, which takes no
     * AnimState.
     */
    @Override public void firstPersonArm(PoseStack pose, AbstractClientPlayer player, AnimState s, boolean right) { ClientForgeEvents.firstPersonCombo(pose,player,right); }
}
