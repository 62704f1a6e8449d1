package com.ixsanix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.ixsanix.client.model.HeroModel;
import com.ixsanix.data.HeroData;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.player.Player;

/**
 * Per-Hero client-side staging: how the body poses, what is drawn
 * around it, what it leaves behind.
 *
 * <p>Apart from the two pose methods every method has a do-nothing
 * default, so a Hero overrides only what it needs.
 */
public interface HeroAnimator {

	/** Pose the limbs of the humanoid model this frame. */
	void poseLimbs(HumanoidModel<?> model, Player player, HeroData data, AnimState state,
			float partial, float age);

	/** Pose the suit's own extras. */
	void poseExtras(HeroModel m, AbstractClientPlayer player, HeroData data, AnimState state,
			float partial, float age);

	/** Transform the whole body before it is drawn. */
	default void bodyTransform(PoseStack pose, AbstractClientPlayer player, HeroData data,
			AnimState state, float partial) {}

	/** Draw what surrounds the model. */
	default void renderAura(PoseStack pose, MultiBufferSource buffers, AbstractClientPlayer player,
			HeroData data, AnimState state, float partial, float age) {}

	/** Spawn client particles around the player. */
	default void particles(Player player, HeroData data, AnimState state, double speed) {}

	/** The Hero's own per-tick client state. */
	default void tick(Player player, HeroData data, AnimState state) {}

	/** Draw the first-person arm. {@code right} is the drawn arm's side. */
	default void firstPersonArm(PoseStack pose, AbstractClientPlayer player, AnimState state,
			boolean right) {}

	/** Whether this Hero's geometry is drawn translucent. */
	default boolean translucent() {
		// Opaque unless a Hero overrides this.
		return false;
	}
}
