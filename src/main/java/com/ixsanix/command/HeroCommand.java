/*
 * Builds the "pulsar" command tree. Its branches swap heroes on players, move the executing player
 * between dimensions, set story switches on VectorSaga, and drive the Doctor Vector boss and its
 * pilot. The set and clear helpers both go through HeroActions.setHero, and every trip goes
 * through SpaceTravel.go. The boss and pilot branches act on each matching entity near the command
 * source. The list, set and clear executors return a count, with 0 for an unknown hero; every
 * other executor returns 1.
 */
package com.ixsanix.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.ixsanix.event.HeroActions;
import com.ixsanix.hero.Hero;
import com.ixsanix.hero.HeroRegistry;
import com.ixsanix.world.ModDimensions;
import com.ixsanix.world.VectorSaga;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public final class HeroCommand {
    public static void register(CommandDispatcher<CommandSourceStack> d) {
        // The requires predicate sits on the root, so every subcommand below it is reached only
        // when that predicate passes.
        d.register(Commands.m_82127_("pulsar")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("list").executes(c -> {
                    // Sends one feedback line per registered hero, showing its id and then its
                    // name. The result is the hero count, so an empty registry prints nothing and
                    // returns 0.
                    for (Hero h : HeroRegistry.all())
                        c.getSource().m_288197_(() -> Component.m_237113_("- " + h.id() + " : ").m_7220_(h.name()), false);
                    return HeroRegistry.all().size();
                }))
                .then(Commands.m_82127_("hero")
                        .then(Commands.m_82129_("id", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.m_82981_(HeroRegistry.all().stream().map(h -> h.id().m_135815_()), b))
                                .executes(c -> set(c, List.of(c.getSource().m_81375_())))
                                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                        .executes(c -> set(c, EntityArgument.m_91477_(c, "targets"))))))
                .then(Commands.m_82127_("space").executes(c -> {
                    // Only the executing player travels, since this branch has no targets
                    // argument.
                    ServerPlayer p = c.getSource().m_81375_();
                    // If the player's dimension key equals Level.f_46428_, the key the earth
                    // branch travels to, the current x and z are mapped through spaceX and spaceZ.
                    // From any other dimension the arrival is at x 0, z 0.
                    boolean ow = p.m_9236_().m_46472_() == Level.f_46428_;
                    double sx = ow ? ModDimensions.spaceX(p.m_20185_()) : 0.0;
                    double sz = ow ? ModDimensions.spaceZ(p.m_20189_()) : 0.0;
                    // The player keeps their current yaw, and pitch is levelled to 0.
                    com.ixsanix.world.SpaceTravel.go(p, ModDimensions.SPACE, sx, ModDimensions.SPACE_ARRIVAL_Y,
                            sz, p.m_146908_(), 0f, null);
                    return 1;
                }))
                .then(Commands.m_82127_("sun").executes(c -> sun(c.getSource().m_81375_(), 4500))
                        .then(Commands.m_82129_("distance", IntegerArgumentType.integer(-100, 30000))
                                .executes(c -> sun(c.getSource().m_81375_(), IntegerArgumentType.getInteger(c, "distance")))))
                .then(Commands.m_82127_("moon").executes(c -> {
                    ServerPlayer p = c.getSource().m_81375_();
                    // The moon arrival is a fixed point at x 0, y 140, z 0, with the current yaw
                    // and a pitch of 20.
                    com.ixsanix.world.SpaceTravel.go(p, ModDimensions.MOON, 0.0, 140, 0.0, p.m_146908_(), 20f, null);
                    return 1;
                }))
                .then(Commands.m_82127_("earth").executes(c -> {
                    ServerPlayer p = c.getSource().m_81375_();
                    // Adding 0.5 to sp's x and z centres the player on that block column, at a
                    // fixed height of 120.
                    var sp = c.getSource().m_81377_().m_129783_().m_220360_();
                    com.ixsanix.world.SpaceTravel.go(p, Level.f_46428_, sp.m_123341_() + 0.5, 120, sp.m_123343_() + 0.5,
                            p.m_146908_(), 0f, null);
                    return 1;
                }))
                .then(boss())
                .then(Commands.m_82127_("pilot")
                        .then(Commands.m_82127_("mercy").executes(c -> pilot(c, 0)))
                        .then(Commands.m_82127_("flee").executes(c -> pilot(c, 1)))
                        .then(Commands.m_82127_("escape").executes(c -> pilot(c, 2)))
                        .then(Commands.m_82127_("freeze").executes(c -> pilot(c, 3))))
                .then(Commands.m_82127_("film")
                        .then(Commands.m_82127_("lines").then(Commands.m_82129_("on", BoolArgumentType.bool()).executes(c -> {
                            // lines and blood are static fields on VectorSaga, unlike escapes,
                            // which lives on the instance returned by VectorSaga.get.
                            VectorSaga.lines = BoolArgumentType.getBool(c, "on");
                            c.getSource().m_288197_(() -> Component.m_237113_("lines = " + VectorSaga.lines), false);
                            return 1;
                        })))
                        .then(Commands.m_82127_("blood").then(Commands.m_82129_("on", BoolArgumentType.bool()).executes(c -> {
                            VectorSaga.blood = BoolArgumentType.getBool(c, "on");
                            c.getSource().m_288197_(() -> Component.m_237113_("blood = " + VectorSaga.blood), false);
                            return 1;
                        })))
                        .then(Commands.m_82127_("mark").then(Commands.m_82129_("n", IntegerArgumentType.integer(0, 9)).executes(c -> {
                            VectorSaga s = VectorSaga.get(c.getSource().m_81377_());
                            // n is limited to 0 through 9 and the feedback shows n + 1, so mark 0
                            // reports "Vector Mk = 1" and mark 9 reports 10. m_77762_ runs right
                            // after the write.
                            s.escapes = IntegerArgumentType.getInteger(c, "n");
                            s.m_77762_();
                            c.getSource().m_288197_(() -> Component.m_237113_("Vector Mk = " + (s.escapes + 1)), false);
                            return 1;
                        }))))
                .then(Commands.m_82127_("clear").executes(c -> clear(c, List.of(c.getSource().m_81375_())))
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .executes(c -> clear(c, EntityArgument.m_91477_(c, "targets")))))
        );
    }

    // Puts the player in space 1200 + dist blocks from the sun centre, on the line towards the
    // arrival point, facing the sun.
    private static int sun(net.minecraft.server.level.ServerPlayer p, int dist) {
        // dist is 4500 when the argument is omitted, otherwise -100 through 30000. dir is the unit
        // vector from the sun centre towards SPACE_ARRIVAL, so pos lies on that ray at SUN_RADIUS
        // + dist from the centre.
        net.minecraft.world.phys.Vec3 c = ModDimensions.SUN_CENTER;
        net.minecraft.world.phys.Vec3 dir = ModDimensions.SPACE_ARRIVAL.m_82546_(c).m_82541_();
        net.minecraft.world.phys.Vec3 pos = c.m_82549_(dir.m_82490_(ModDimensions.SUN_RADIUS + dist));
        net.minecraft.world.phys.Vec3 look = c.m_82546_(pos);
        // look points from pos back to the centre. Yaw is atan2(-x, z) in degrees, so a look of
        // (0, 0, 1) gives 0 and a look of (1, 0, 0) gives -90.
        float yaw = (float) Math.toDegrees(Math.atan2(-look.f_82479_, look.f_82481_));
        // Pitch is the negated elevation angle: a centre above the player gives a negative pitch,
        // and a centre level with the player gives 0.
        float pitch = (float) -Math.toDegrees(Math.atan2(look.f_82480_, Math.sqrt(look.f_82479_ * look.f_82479_ + look.f_82481_ * look.f_82481_)));
        com.ixsanix.world.SpaceTravel.go(p, ModDimensions.SPACE, pos.f_82479_, pos.f_82480_, pos.f_82481_, yaw, pitch, null);
        return 1;
    }

    private static int set(CommandContext<CommandSourceStack> c, Collection<ServerPlayer> players) throws CommandSyntaxException {
        String id = StringArgumentType.getString(c, "id");
        // An id without a colon gets the mod prefix, so "foo" looks up "ixsanix:foo";
        // "x:foo" is used as given. An unknown id changes no player and returns 0.
        Hero h = HeroRegistry.get(id.contains(":") ? id : "ixsanix:" + id);
        if (h == null) {
            c.getSource().m_81352_(Component.m_237110_("msg.ixsanix.unknown_hero", id));
            return 0;
        }
        // Each target gets the hero and its own broadcast feedback line, so n players produce n
        // messages and a result of n.
        for (ServerPlayer p : players) {
            HeroActions.setHero(p, h);
            c.getSource().m_288197_(() -> Component.m_237110_("msg.ixsanix.became", h.name()), true);
        }
        return players.size();
    }

    private static int clear(CommandContext<CommandSourceStack> c, Collection<ServerPlayer> players) {
        // Passing null to setHero clears the hero. Unlike set, one feedback line is sent however
        // many players there are, even zero.
        for (ServerPlayer p : players) HeroActions.setHero(p, null);
        c.getSource().m_288197_(() -> Component.m_237115_("msg.ixsanix.cleared"), true);
        return players.size();
    }

    // ============== test boss ==============
    private static com.mojang.brigadier.builder.LiteralArgumentBuilder<CommandSourceStack> boss() {
        // The boss branch is built here and attached in register through then(boss()).
        var b = Commands.m_82127_("boss");
        b.then(Commands.m_82127_("vector").executes(c -> {
            var src = c.getSource();
            var l = src.m_81372_();
            var e = new com.ixsanix.entity.DoctorVector(com.ixsanix.registry.ModEntities.DOCTOR_VECTOR.get(), l);
            var pos = src.m_81371_();
            var look = src.m_81373_() != null ? src.m_81373_().m_20154_() : new net.minecraft.world.phys.Vec3(0, 0, 1);
            // The boss is placed 8 blocks out along the horizontal part of the source entity's
            // look vector, at the source's height. A source with no entity uses (0, 0, 1), so a
            // source at (10, 64, 10) puts the boss at (10, 64, 18). Yaw is the source's yaw plus
            // 180.
            e.m_7678_(pos.f_82479_ + look.f_82479_ * 8, pos.f_82480_, pos.f_82481_ + look.f_82481_ * 8, src.m_81376_().f_82471_ + 180, 0);
            // m_6518_ runs after positioning because it is passed the level's value at the boss's
            // block position. The boss is added to the level only afterwards, by m_7967_.
            e.m_6518_(l, l.m_6436_(e.m_20183_()), net.minecraft.world.entity.MobSpawnType.COMMAND, null, null);
            l.m_7967_(e);
            return 1;
        }));
        // Adds one literal per Act constant except IDLE. Each is named in lowercase with
        // Locale.ROOT, so the spelling does not depend on the server locale, and each calls start
        // on every boss in range.
        for (var a : com.ixsanix.entity.DoctorVector.Act.values()) {
            if (a == com.ixsanix.entity.DoctorVector.Act.IDLE) continue;
            b.then(Commands.m_82127_(a.name().toLowerCase(java.util.Locale.ROOT)).executes(c -> {
                for (var e : bosses(c)) e.start(a);
                return 1;
            }));
        }
        b.then(Commands.m_82127_("ai").then(Commands.m_82129_("on", BoolArgumentType.bool()).executes(c -> {
            boolean on = BoolArgumentType.getBool(c, "on");
            for (var e : bosses(c)) {
                e.aiOn = on;
                // Turning AI off also calls m_26573_ on the m_21573_ result and passes null to
                // m_6710_, the call the target branch uses. Turning it on only sets aiOn.
                if (!on) { e.m_21573_().m_26573_(); e.m_6710_(null); }
            }
            return 1;
        })));
        b.then(Commands.m_82127_("target").then(Commands.m_82129_("e", EntityArgument.m_91449_()).executes(c -> {
            var t = EntityArgument.m_91452_(c, "e");
            // A non-living entity is ignored without feedback, and the result is 1 either way.
            if (t instanceof net.minecraft.world.entity.LivingEntity le) for (var e : bosses(c)) e.m_6710_(le);
            return 1;
        })));
        b.then(Commands.m_82127_("phase").then(Commands.m_82129_("n", IntegerArgumentType.integer(0, 2)).executes(c -> {
            int n = IntegerArgumentType.getInteger(c, "n");
            for (var e : bosses(c)) {
                // Health becomes a share of max health: n 0 gives 100%, n 1 gives 55% and n 2
                // gives 20%. With a max of 400 that is 400, 220 or 80. A 0.01 hit from the
                // m_269264_ source follows the write.
                e.m_21153_(e.m_21233_() * (n == 0 ? 1f : n == 1 ? 0.55f : 0.2f));
                e.m_6469_(e.m_269291_().m_269264_(), 0.01f);
            }
            return 1;
        })));
        return b;
    }

    private static java.util.List<com.ixsanix.entity.DoctorVector> bosses(CommandContext<CommandSourceStack> c) {
        var pos = c.getSource().m_81371_();
        // Searches a cube 128 blocks wide, reaching 64 blocks each way from the source position.
        // An empty result makes the boss subcommands do nothing while still returning 1.
        return c.getSource().m_81372_().m_45976_(com.ixsanix.entity.DoctorVector.class,
                new net.minecraft.world.phys.AABB(pos, pos).m_82400_(64));
    }

    private static int pilot(CommandContext<CommandSourceStack> c, int what) {
        var pos = c.getSource().m_81371_();
        // what selects the action: 0 is mercy, 1 is flee, 2 is escape and 3 is freeze. Pilots are
        // searched for in the same 64-block box as the bosses.
        for (var e : c.getSource().m_81372_().m_45976_(com.ixsanix.entity.VectorPilot.class,
                new net.minecraft.world.phys.AABB(pos, pos).m_82400_(64)))
            switch (what) {
                // Health is set to 7 before the state changes to KNEEL.
                case 0 -> { e.m_21153_(7); e.setState(com.ixsanix.entity.VectorPilot.KNEEL); VectorSaga.say(e, "line.ixsanix.pilot.beg"); }
                case 1 -> e.setState(com.ixsanix.entity.VectorPilot.FLEE);
                case 2 -> e.forceEscape();
                // Each pilot's own frozenTimer is flipped, so pilots that start in different
                // states stay opposite.
                case 3 -> e.frozenTimer = !e.frozenTimer;
            }
        return 1;
    }

    /**
     * The private constructor leaves the class with static members only.
     */
    private HeroCommand() {}
}
