/*
 * A shard item bound to one hero id that turns its user into that hero. The use override works
 * only for a ServerPlayer. It checks HeroData and the registry, refuses a repeat of the current
 * hero and refuses non-villains to a villain-locked player. Villains go through VectorChoice for a
 * chat answer, and other heroes go straight to activate. activate checks VectorMech.room for
 * villains and then calls HeroActions.setHero. It follows with a lightning bolt, particles, sounds
 * and chat lines, and shrinks the stack unless the player's f_35937_ ability flag is set.
 */
package com.ixsanix.item;

import com.ixsanix.data.HeroData;
import com.ixsanix.event.HeroActions;
import com.ixsanix.hero.Hero;
import com.ixsanix.hero.HeroRegistry;
import com.ixsanix.registry.ModSounds;
import com.ixsanix.world.VectorChoice;
import com.ixsanix.world.VectorMech;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** A Pulsar Shard. Use it to merge with the hero waiting inside. */
@SuppressWarnings("null")
public class HeroOriginItem extends Item {
    /**
     * Resolved through HeroRegistry on each hero() call rather than cached, so an unknown id
     * yields null every time and each caller must check it.
     */
    private final String heroId;
    /**
     * Inserted into the item.ixsanix.<key>.desc and item.ixsanix.<key>.use tooltip keys.
     */
    private final String key;

    public HeroOriginItem(Properties props, String heroId, String key) {
        super(props);
        this.heroId = heroId;
        this.key = key;
    }

    public Hero hero() {
        return HeroRegistry.get(heroId);
    }

    /** Enchantment shine. */
    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only a ServerPlayer goes further; any other player gets m_19090_ with the stack
        // untouched.
        if (!(player instanceof ServerPlayer sp))
            return InteractionResultHolder.m_19090_(stack);
        HeroData data = HeroData.get(sp);
        if (data == null)
            return InteractionResultHolder.m_19100_(stack);
        Hero h = hero();
        if (h == null)
            return InteractionResultHolder.m_19100_(stack);

        // Reference equality: this relies on HeroData holding the same Hero instance that
        // HeroRegistry returns.
        if (data.hasHero() && data.hero() == h) {
            sp.m_5661_(Component.m_237110_("msg.ixsanix.already_hero", data.hero().name()), true);
            return InteractionResultHolder.m_19100_(stack);
        }
        // A villain-locked player can still use another villain shard; only non-villain shards are
        // refused here.
        if (data.villainLocked && !h.isVillain()) {
            VectorMech.message(sp, "locked");
            return InteractionResultHolder.m_19100_(stack);
        }
        // The shard is not consumed on this path even though m_19096_ is returned; shrinking
        // happens only inside activate.
        if (h.isVillain()) {
            // villains accept or decline in chat first
            VectorChoice.request(sp, hand);
            return InteractionResultHolder.m_19096_(stack);
        }
        return activate(level, sp, hand);
    }

    /** Called directly for heroes, or after chat acceptance for villains. */
    public InteractionResultHolder<ItemStack> activate(Level level, ServerPlayer sp, InteractionHand hand) {
        // The stack is read from the hand at call time, so when activate runs after a chat reply
        // it acts on whatever that hand holds then.
        ItemStack stack = sp.m_21120_(hand);
        // The hero is looked up and null-checked again because activate is public and can be
        // reached without the checks in the use override.
        Hero h = hero();
        if (h == null)
            return InteractionResultHolder.m_19100_(stack);
        // Villains also need VectorMech.room at the player's position; if that fails, only the
        // no_room message is sent, before any state changes.
        if (h.isVillain() && !VectorMech.room(sp, sp.m_20182_())) {
            VectorMech.message(sp, "no_room");
            return InteractionResultHolder.m_19100_(stack);
        }

        // THE SWITCH
        HeroActions.setHero(sp, h);

        ServerLevel sl = sp.m_284548_();
        LightningBolt pulsarBolt = EntityType.f_20465_.m_20615_(sl);
        // The code allows for m_20615_ returning null; the bolt is then skipped and the rest of
        // the transformation still runs.
        if (pulsarBolt != null) {
            pulsarBolt.m_20219_(sp.m_20182_());
            pulsarBolt.m_20874_(true);
            sl.m_7967_(pulsarBolt);
        }
        // The echo hero gets f_123810_ for this 300-particle burst and every other hero gets
        // f_123789_; the next line adds 80 more f_123810_ particles for all heroes.
        sl.m_8767_(h.id().m_135815_().equals("echo") ? ParticleTypes.f_123810_ : ParticleTypes.f_123789_,
                sp.m_20185_(), sp.m_20186_() + 1, sp.m_20189_(), 300, 0.5, 1, 0.5, 0.3);
        sl.m_8767_(ParticleTypes.f_123810_, sp.m_20185_(), sp.m_20186_() + 1, sp.m_20189_(), 80, 0.3, 0.6, 0.3, 0.2);
        sl.m_5594_(null, sp.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 1.2F, 0.5F);
        sl.m_5594_(null, sp.m_20183_(), ModSounds.SUIT_ON.get(), SoundSource.PLAYERS, 1.2F, 0.8F);

        if (!h.isVillain()) {
            // heroes get a short effect on transformation
            sp.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 30, 0, false, false));
        } else {
            // Villains skip the effect and instead call m_6210_, then record VectorMech.ENTER in
            // HeroData with the level's current m_46467_ value.
            sp.m_6210_();
            HeroData.get(sp).trigger(VectorMech.ENTER, sl.m_46467_());
        }

        sp.m_213846_(Component
                .m_237110_("msg.ixsanix.became", h.name())
                .m_130944_(h.chatColor(), ChatFormatting.BOLD));
        sp.m_213846_(h.origin().m_6881_().m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        // Each hero id needs its own "msg.ixsanix.controls.<id path>" translation key.
        sp.m_213846_(Component.m_237115_("msg.ixsanix.controls." + h.id().m_135815_())
                .m_130940_(ChatFormatting.DARK_GRAY));

        // m_41774_(1) takes one item off the stack, and the returned holder still wraps that same
        // stack.
        if (!sp.m_150110_().f_35937_)
            stack.m_41774_(1); // creative keeps the shard
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.m_237115_("item.ixsanix." + key + ".desc").m_130940_(ChatFormatting.GRAY));
        // Falls back to LIGHT_PURPLE when hero() returns null, so the tooltip still renders for an
        // unregistered id.
        tip.add(Component.m_237115_("item.ixsanix." + key + ".use")
                .m_130940_(hero() != null ? hero().chatColor() : ChatFormatting.LIGHT_PURPLE));
    }
}
