/*
 * Holds world-wide saved state for Doctor Vector's return: how often it escaped, whether its story
 * has ended, when and in which dimension it comes back, and which player it hunts. planReturn
 * schedules a return 72000 to 120000 ticks of overworld time after a defeat. tick, run with the
 * server, first warns the chosen player, then tries to spawn the boss near them and pushes the
 * time back when it cannot. finishStory stops all later returns, and the static helpers send boss
 * lines and messages to nearby players and grant advancement criteria.
 */
package com.ixsanix.world;

import com.ixsanix.entity.DoctorVector;
import com.ixsanix.entity.VectorPilot;
import com.ixsanix.registry.ModEntities;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Ограниченный сюжетный трек Вектора.
 */
public class VectorSaga extends SavedData {

    /**
     * When false, say sends nothing.
     */
    public static boolean lines = true;
    public static boolean blood = true;

    /**
     * planReturn never lowers this count, and the arrival message shows it plus one.
     */
    public int escapes;
    public boolean finalDeath;
    /**
     * Overworld game time of the planned return; zero means none is scheduled.
     */
    public long returnAt;
    public UUID rival;
    public String returnDimension = "minecraft:overworld";
    public boolean warned;

    public void planReturn(ServerLevel level, Player killer, int deaths) {
        if (finalDeath) {
            return;
        }
        // E.g. 2 deaths with escapes at 1 gives 3. The time comes from the overworld clock, the
        // same one tick reads, with a random 0 to 48000 ticks added to 72000.
        escapes = Math.max(escapes, deaths + 1);
        returnAt = level.m_7654_().m_129783_().m_46467_() + 72000L + level.f_46441_.m_188503_(48001);
        returnDimension = level.m_46472_().m_135782_().toString();
        // With no killer there is no rival, and tick then picks the first non-spectator player
        // online.
        rival = killer == null ? null : killer.m_20148_();
        warned = false;
        // Marks the data dirty so the change is saved.
        m_77762_();
        if (killer instanceof ServerPlayer player) {
            player.m_213846_(Component.m_237115_("vector.return_later"));
        }
    }

    public void finishStory() {
        finalDeath = true;
        returnAt = 0L;
        warned = false;
        m_77762_();
    }

    public void tick(MinecraftServer server) {
        if (finalDeath || returnAt == 0L) {
            return;
        }
        long now = server.m_129783_().m_46467_();
        // Nothing happens until 400 ticks before the return time.
        if (now < returnAt - 400L) {
            return;
        }
        ServerPlayer player = rival == null ? server.m_6846_().m_11314_().stream().filter(candidate -> !candidate.m_5833_()).findFirst().orElse(null)
                : server.m_6846_().m_11259_(rival);
        // An absent, dead or spectating target, or one in another dimension, makes this tick do
        // nothing; the check repeats on the next tick.
        if (player == null || !player.m_6084_() || player.m_5833_()) {
            return;
        }
        if (!player.m_9236_().m_46472_().m_135782_().toString().equals(returnDimension)) {
            return;
        }
        ServerLevel level = player.m_284548_();
        // The first eligible tick only warns and moves returnAt to at least 400 ticks later, so
        // the spawn always follows the warning by 400 ticks or more; e.g. a warning at returnAt
        // minus 100 moves returnAt to now plus 400.
        if (!warned) {
            player.m_213846_(Component.m_237115_("vector.return_warning"));
            warned = true;
            returnAt = Math.max(returnAt, now + 400L);
            m_77762_();
            return;
        }
        // On peaceful difficulty it waits without rescheduling.
        if (now < returnAt || level.m_46791_() == Difficulty.PEACEFUL) {
            return;
        }
        // A boss or pilot already within 96 blocks of the player delays the return by 600 ticks.
        if (!level.m_45976_(DoctorVector.class, player.m_20191_().m_82400_(96.0D)).isEmpty()
                || !level.m_45976_(VectorPilot.class, player.m_20191_().m_82400_(96.0D)).isEmpty()) {
            returnAt = now + 600L;
            m_77762_();
            return;
        }
        // Up to 24 random points 32 to 48 blocks from the player, in loaded chunks only; the spot
        // is the heightmap top ignoring leaves, must see the sky, and must stand on a block that
        // is neither air nor holding fluid.
        for (int attempt = 0; attempt < 24; attempt++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
            double distance = 32 + level.f_46441_.m_188503_(17);
            int x = (int) Math.floor(player.m_20185_() + Math.sin(angle) * distance);
            int z = (int) Math.floor(player.m_20189_() + Math.cos(angle) * distance);
            if (!level.m_7232_(x >> 4, z >> 4)) {
                continue;
            }
            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos pos = new BlockPos(x, y, z);
            if (!level.m_45527_(pos) || !level.m_6425_(pos.m_7495_()).m_76178_() || level.m_8055_(pos.m_7495_()).m_60795_()) {
                continue;
            }
            DoctorVector boss = new DoctorVector(ModEntities.DOCTOR_VECTOR.get(), level);
            boss.m_7678_(x + 0.5D, y, z + 0.5D, 0.0F, 0.0F);
            boss.setMark(escapes);
            // The boss spawns only if the spot fits it; creative players are not made its target,
            // and clearing returnAt keeps the spawn from repeating.
            if (level.m_45786_(boss)) {
                level.m_7967_(boss);
                if (!player.m_7500_()) {
                    boss.m_6710_(player);
                }
                player.m_213846_(Component.m_237110_("vector.return_arrived", escapes + 1));
                returnAt = 0L;
                m_77762_();
                return;
            }
        }
        // Every attempt failed, so it retries in 600 ticks.
        returnAt = now + 600L;
        m_77762_();
    }

    /**
     * One instance per server, stored in the overworld's data storage under ixsanix_vector and
     * created empty when absent.
     */
    public static VectorSaga get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(VectorSaga::load, VectorSaga::new, "ixsanix_vector");
    }

    /**
     * Missing keys read as 0 or false; each key here must match the one written on save, including
     * the lower-case escapes.
     */
    public static VectorSaga load(CompoundTag tag) {
        VectorSaga saga = new VectorSaga();
        saga.escapes = tag.m_128451_("escapes");
        saga.finalDeath = tag.m_128471_("FinalDeath");
        saga.returnAt = tag.m_128454_("ReturnAt");
        saga.warned = tag.m_128471_("Warned");
        if (tag.m_128403_("Rival")) {
            saga.rival = tag.m_128342_("Rival");
        }
        if (tag.m_128441_("ReturnDimension")) {
            saga.returnDimension = tag.m_128461_("ReturnDimension");
        }
        return saga;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_("escapes", escapes);
        tag.m_128379_("FinalDeath", finalDeath);
        tag.m_128356_("ReturnAt", returnAt);
        tag.m_128379_("Warned", warned);
        tag.m_128359_("ReturnDimension", returnDimension);
        // Rival is written only when set, matching the presence check in load.
        if (rival != null) {
            tag.m_128362_("Rival", rival);
        }
        return tag;
    }

    /**
     * Sends the key, behind the boss's name in bold gold brackets and shown in non-bold yellow, to
     * players in the speaker's level within 64 blocks, using squared distance.
     */
    public static void say(Entity speaker, String key) {
        if (!lines || !(speaker.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        Component message = Component.m_237113_("[")
                .m_7220_(Component.m_237115_("entity.ixsanix.doctor_vector"))
                .m_130946_("] ")
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD)
                .m_7220_(Component.m_237115_(key).m_130938_(style -> style.m_131140_(ChatFormatting.YELLOW).m_131136_(false)));
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_20280_(speaker) < 64.0D * 64.0D) {
                player.m_213846_(message);
            }
        }
    }

    /**
     * Like say, but with a 96-block radius and no lines switch.
     */
    public static void broadcast(Entity near, Component message) {
        if (!(near.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_20280_(near) < 96.0D * 96.0D) {
                player.m_213846_(message);
            }
        }
    }

    /**
     * Grants the criterion named code of the advancement ixsanix:path; an unknown path is ignored.
     */
    public static void award(ServerPlayer player, String path) {
        Advancement advancement = player.f_8924_.m_129889_().m_136041_(new ResourceLocation("ixsanix", path));
        if (advancement != null) {
            player.m_8960_().m_135988_(advancement, "code");
        }
    }
}
