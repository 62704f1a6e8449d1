// Stand-in for a few of Minecraft's own commands (GiveCommand, SummonCommand, TeleportCommand,
// GameModeCommand, KillCommand, TimeCommand, GameRuleCommand, SetBlockCommand, FillCommand, OpCommand, DeOpCommand; not the real classes): the ones a player
// needs to set a job up. Messages are the game's English ones.
package net.minecraft.server.commands;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class GameCommands {
    /** A namespaced id, e.g. minecraft:zombie or ixsanix:hero_shard. */
    static final ArgumentType<ResourceLocation> ID = r -> {
        int start = r.getCursor();
        while (r.canRead() && r.peek() != ' ') r.skip();
        try {
            return new ResourceLocation(r.getString().substring(start, r.getCursor()));
        } catch (RuntimeException e) {
            r.setCursor(start);
            throw new CommandSyntaxException("Invalid ID", r);
        }
    };

    /** One or more entities: a selector (@s, @p, @r, @a, @e) or a player name or UUID. */
    static final ArgumentType<EntitySelector> ENTITIES = r -> {
        int start = r.getCursor();
        while (r.canRead() && r.peek() != ' ') r.skip();
        String text = r.getString().substring(start, r.getCursor());
        if (text.isEmpty() || text.startsWith("~") || text.startsWith("^")) {
            r.setCursor(start);
            throw new CommandSyntaxException("Invalid name or UUID", r);
        }
        try {
            return new EntitySelector(text);
        } catch (IllegalArgumentException e) {
            r.setCursor(start);
            throw new CommandSyntaxException(e.getMessage(), r);
        }
    };

    /** x y z: absolute, ~relative to the source, or ^local to where it looks. */
    static final ArgumentType<Coordinates> POS = r -> {
        String[] parts = new String[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!r.canRead() || r.peek() != ' ') throw new CommandSyntaxException("Incomplete (expected 3 coordinates)", r);
                r.skip();
            }
            int start = r.getCursor();
            while (r.canRead() && r.peek() != ' ') r.skip();
            parts[i] = r.getString().substring(start, r.getCursor());
            if (!parts[i].matches("[~^]?(-?[0-9]+(\\.[0-9]*)?|-?\\.[0-9]+)?") || parts[i].isEmpty()) {
                r.setCursor(start);
                throw new CommandSyntaxException("Expected a coordinate", r);
            }
        }
        int local = 0;
        for (String p : parts) if (p.startsWith("^")) local++;
        if (local != 0 && local != 3) throw new CommandSyntaxException("Cannot mix world & local coordinates (everything must either use ^ or not)", r);
        return new Coordinates(parts);
    };

    /** Coordinates as typed, resolved against the source that runs the command. */
    record Coordinates(String[] parts) {
        Vec3 resolve(CommandSourceStack source) {
            Vec3 at = source.m_81371_();
            if (parts[0].startsWith("^")) {
                Vec2 rot = source.m_81376_();
                double left = num(parts[0].substring(1)), up = num(parts[1].substring(1)), fwd = num(parts[2].substring(1));
                double yaw = Math.toRadians(rot.f_82471_ + 90.0F), pitch = Math.toRadians(-rot.f_82470_);
                double pitchUp = Math.toRadians(-rot.f_82470_ + 90.0F);
                Vec3 f = new Vec3(Math.cos(yaw) * Math.cos(pitch), Math.sin(pitch), Math.sin(yaw) * Math.cos(pitch));
                Vec3 u = new Vec3(Math.cos(yaw) * Math.cos(pitchUp), Math.sin(pitchUp), Math.sin(yaw) * Math.cos(pitchUp));
                Vec3 l = new Vec3(-(f.f_82480_ * u.f_82481_ - f.f_82481_ * u.f_82480_), -(f.f_82481_ * u.f_82479_ - f.f_82479_ * u.f_82481_),
                        -(f.f_82479_ * u.f_82480_ - f.f_82480_ * u.f_82479_));
                return new Vec3(at.f_82479_ + f.f_82479_ * fwd + u.f_82479_ * up + l.f_82479_ * left,
                        at.f_82480_ + f.f_82480_ * fwd + u.f_82480_ * up + l.f_82480_ * left,
                        at.f_82481_ + f.f_82481_ * fwd + u.f_82481_ * up + l.f_82481_ * left);
            }
            return new Vec3(axis(parts[0], at.f_82479_, true), axis(parts[1], at.f_82480_, false), axis(parts[2], at.f_82481_, true));
        }

        private static double axis(String p, double base, boolean center) {
            if (p.startsWith("~")) return base + num(p.substring(1));
            double v = Double.parseDouble(p);
            return center && !p.contains(".") ? v + 0.5 : v;
        }

        private static double num(String s) { return s.isEmpty() ? 0.0 : Double.parseDouble(s); }
    }

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        // Count is capped at a fixed 6400 here. The game takes any count from 1 and refuses more
        // than 100 stacks of the item, so its limit depends on the stack size.
        d.register(op("give").then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                .then(Commands.m_82129_("item", ID).executes(c -> give(c, 1))
                        .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 6400))
                                .executes(c -> give(c, IntegerArgumentType.getInteger(c, "count")))))));

        // There is no NBT argument here, unlike the game's summon.
        d.register(op("summon").then(Commands.m_82129_("entity", ID)
                .executes(c -> summon(c, c.getSource().m_81371_()))
                .then(Commands.m_82129_("pos", POS).executes(c -> summon(c, pos(c, "pos"))))));

        // There are no rotation or facing arguments, unlike the game's teleport.
        for (String name : new String[]{"tp", "teleport"}) {
            d.register(op(name)
                    .then(Commands.m_82129_("location", POS).executes(c -> teleport(c, List.of(self(c)), pos(c, "location"), null)))
                    .then(Commands.m_82129_("destination", EntityArgument.m_91449_())
                            .executes(c -> teleport(c, List.of(self(c)), null, EntityArgument.m_91452_(c, "destination"))))
                    .then(Commands.m_82129_("targets", ENTITIES)
                            .then(Commands.m_82129_("location", POS).executes(c -> teleport(c, entities(c, "targets"), pos(c, "location"), null)))
                            .then(Commands.m_82129_("destination", EntityArgument.m_91449_())
                                    .executes(c -> teleport(c, entities(c, "targets"), null, EntityArgument.m_91452_(c, "destination"))))));
        }

        LiteralArgumentBuilder<CommandSourceStack> gamemode = op("gamemode");
        for (GameType mode : GameType.values()) {
            String word = mode.name().toLowerCase(Locale.ROOT);
            gamemode.then(Commands.m_82127_(word).executes(c -> gameMode(c, mode, List.of(c.getSource().m_81375_())))
                    .then(Commands.m_82129_("target", EntityArgument.m_91470_())
                            .executes(c -> gameMode(c, mode, EntityArgument.m_91477_(c, "target")))));
        }
        d.register(gamemode);

        d.register(op("kill").executes(c -> kill(c, List.of(self(c))))
                .then(Commands.m_82129_("targets", ENTITIES).executes(c -> kill(c, entities(c, "targets")))));

        // Neither setblock nor fill takes a mode here, whereas the game's accept replace, destroy
        // and keep, and for fill also hollow and outline.
        d.register(op("setblock").then(Commands.m_82129_("pos", POS).then(Commands.m_82129_("block", ID)
                .executes(c -> fill(c, pos(c, "pos"), pos(c, "pos"), true)))));
        d.register(op("fill").then(Commands.m_82129_("from", POS).then(Commands.m_82129_("to", POS)
                .then(Commands.m_82129_("block", ID).executes(c -> fill(c, pos(c, "from"), pos(c, "to"), false))))));

        LiteralArgumentBuilder<CommandSourceStack> set = Commands.m_82127_("set");
        for (String[] named : new String[][]{{"day", "1000"}, {"noon", "6000"}, {"night", "13000"}, {"midnight", "18000"}}) {
            int t = Integer.parseInt(named[1]);
            set.then(Commands.m_82127_(named[0]).executes(c -> setTime(c, t)));
        }
        set.then(Commands.m_82129_("time", IntegerArgumentType.integer(0, Integer.MAX_VALUE))
                .executes(c -> setTime(c, IntegerArgumentType.getInteger(c, "time"))));
        d.register(op("time").then(set).then(Commands.m_82127_("add")
                .then(Commands.m_82129_("time", IntegerArgumentType.integer(0, Integer.MAX_VALUE)).executes(c -> {
                    int add = IntegerArgumentType.getInteger(c, "time");
                    for (ServerLevel level : c.getSource().m_81377_().getAllLevels()) level.setDayTime(level.getDayTime() + add);
                    int now = (int) (c.getSource().m_81372_().getDayTime() % 24000L);
                    return feedback(c, "Set the time to " + now, now);
                }))));

        LiteralArgumentBuilder<CommandSourceStack> gamerule = op("gamerule");
        // Only boolean rules get subcommands here. The game's /gamerule also lists its integer
        // rules.
        for (GameRules.Key<GameRules.BooleanValue> key : GameRules.KEYS.values()) {
            gamerule.then(Commands.m_82127_(key.id).executes(c -> {
                boolean v = c.getSource().m_81377_().getGameRules().getRule(key).get();
                return feedback(c, "Gamerule " + key.id + " is currently set to: " + v, v ? 1 : 0);
            }).then(Commands.m_82129_("value", BoolArgumentType.bool()).executes(c -> {
                boolean v = BoolArgumentType.getBool(c, "value");
                c.getSource().m_81377_().getGameRules().getRule(key).set(v);
                return feedback(c, "Gamerule " + key.id + " is now set to: " + v, v ? 1 : 0);
            })));
        }
        d.register(gamerule);

        // Targets are online players only, whereas the game's op and deop take game profiles, so
        // absent players can be named there too.
        d.register(Commands.m_82127_("op").requires(s -> s.m_6761_(3)).then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                .executes(c -> setOp(c, true))));
        d.register(Commands.m_82127_("deop").requires(s -> s.m_6761_(3)).then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                .executes(c -> setOp(c, false))));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> op(String name) {
        return Commands.m_82127_(name).requires(s -> s.m_6761_(2));
    }

    private static int feedback(CommandContext<CommandSourceStack> c, String text, int result) {
        c.getSource().m_288197_(() -> Component.m_237113_(text), true);
        return result;
    }

    private static Vec3 pos(CommandContext<CommandSourceStack> c, String name) {
        return c.getArgument(name, Coordinates.class).resolve(c.getSource());
    }

    private static Entity self(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        Entity e = c.getSource().m_81373_();
        if (e == null) throw new CommandSyntaxException("An entity is required to run this command here");
        return e;
    }

    private static List<? extends Entity> entities(CommandContext<CommandSourceStack> c, String name) throws CommandSyntaxException {
        List<? extends Entity> found = c.getArgument(name, EntitySelector.class).m_121160_(c.getSource());
        if (found.isEmpty()) throw new CommandSyntaxException("No entity was found");
        return found;
    }

    /** What the game calls an entity in messages: a player's name, a custom name, or the type's name. */
    static String name(Entity e) {
        if (e instanceof ServerPlayer p) return p.m_36316_().getName();
        if (e.getCustomName() != null) return e.getCustomName().getString();
        StringBuilder b = new StringBuilder();
        // Each underscore-separated word of the type's text is capitalised and joined with spaces,
        // so zombie_villager would give Zombie Villager. The game uses the translated type name
        // instead.
        for (String w : e.m_6095_().m_147048_().split("_"))
            if (!w.isEmpty()) b.append(b.length() == 0 ? "" : " ").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        return b.toString();
    }

    private static int give(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
        ResourceLocation id = c.getArgument("item", ResourceLocation.class);
        Item item = ForgeRegistries.ITEMS.getValue(id);
        if (item == null) throw new CommandSyntaxException("Unknown item '" + id + "'");
        Collection<ServerPlayer> targets = EntityArgument.m_91477_(c, "targets");
        for (ServerPlayer p : targets) {
            int left = count;
            while (left > 0) {
                ItemStack stack = new ItemStack(item, Math.min(left, new ItemStack(item).m_41741_()));
                left -= stack.m_41613_();
                if (!p.m_150109_().m_36054_(stack) || !stack.m_41619_()) p.m_36176_(stack, false);
            }
        }
        String who = targets.size() == 1 ? targets.iterator().next().m_36316_().getName() : targets.size() + " players";
        // The item shows as its id in brackets, whereas the game's message shows the item's
        // display name.
        return feedback(c, "Gave " + count + " [" + id + "] to " + who, targets.size());
    }

    private static int summon(CommandContext<CommandSourceStack> c, Vec3 at) throws CommandSyntaxException {
        ResourceLocation id = c.getArgument("entity", ResourceLocation.class);
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id);
        if (type == null) throw new CommandSyntaxException("Unknown entity: " + id);
        ServerLevel level = c.getSource().m_81372_();
        Entity e = type == EntityType.f_20532_ ? null : type.m_20615_(level);
        if (e == null) throw new CommandSyntaxException("Unable to summon entity");
        e.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, e.m_146908_(), e.m_146909_());
        if (e instanceof Mob mob)
            mob.m_6518_(level, level.m_6436_(BlockPos.m_274446_(at)), MobSpawnType.COMMAND, null, null);
        if (!level.m_7967_(e)) throw new CommandSyntaxException("Unable to summon entity due to duplicate UUIDs");
        return feedback(c, "Summoned new " + name(e), 1);
    }

    private static int teleport(CommandContext<CommandSourceStack> c, List<? extends Entity> targets, Vec3 to, Entity dest)
            throws CommandSyntaxException {
        for (Entity e : targets) {
            ServerLevel level = dest != null ? (ServerLevel) dest.m_9236_() : c.getSource().m_81372_();
            Vec3 p = dest != null ? dest.m_20182_() : to;
            if (e instanceof ServerPlayer sp) {
                sp.m_8999_(level, p.f_82479_, p.f_82480_, p.f_82481_, sp.m_146908_(), sp.m_146909_());
            } else if (e.m_9236_() == level) {
                e.m_6021_(p.f_82479_, p.f_82480_, p.f_82481_);
            } else {
                // Non-player entities cannot change dimension here. The game's teleport recreates
                // them in the target level.
                throw new CommandSyntaxException("Cannot move " + name(e) + " to another dimension");
            }
            e.m_20256_(Vec3.f_82478_);
            e.m_183634_();
        }
        String who = targets.size() == 1 ? name(targets.get(0)) : targets.size() + " entities";
        if (dest != null) return feedback(c, "Teleported " + who + " to " + name(dest), targets.size());
        return feedback(c, String.format(Locale.ROOT, "Teleported %s to %f, %f, %f", who, to.f_82479_, to.f_82480_, to.f_82481_),
                targets.size());
    }

    private static int gameMode(CommandContext<CommandSourceStack> c, GameType mode, Collection<ServerPlayer> targets) {
        String modeName = mode.name().charAt(0) + mode.name().substring(1).toLowerCase(Locale.ROOT) + " Mode";
        int n = 0;
        for (ServerPlayer p : targets) {
            if (!p.m_143403_(mode)) continue;
            n++;
            if (p == c.getSource().m_81373_()) feedback(c, "Set own game mode to " + modeName, 1);
            else {
                feedback(c, "Set " + p.m_36316_().getName() + "'s game mode to " + modeName, 1);
                p.m_213846_(Component.m_237113_("Your game mode has been updated to " + modeName));
            }
        }
        return n;
    }

    private static int kill(CommandContext<CommandSourceStack> c, List<? extends Entity> targets) {
        List<Entity> killed = new ArrayList<>(targets);
        for (Entity e : killed) {
            if (e instanceof LivingEntity le) le.m_6469_(le.m_269291_().source(DamageTypes.GENERIC_KILL, null, null), Float.MAX_VALUE);
            else e.m_6074_();
        }
        return feedback(c, killed.size() == 1 ? "Killed " + name(killed.get(0)) : "Killed " + killed.size() + " entities", killed.size());
    }

    /** fill / setblock: sets every block of the box (at most 32768) to the block's default state. */
    private static int fill(CommandContext<CommandSourceStack> c, Vec3 from, Vec3 to, boolean single) throws CommandSyntaxException {
        ResourceLocation id = c.getArgument("block", ResourceLocation.class);
        // Only a block id is read. The game's block argument also takes block states and NBT.
        Block block = ForgeRegistries.BLOCKS.getValue(id);
        if (block == null) throw new CommandSyntaxException("Unknown block type '" + id + "'");
        BlockPos a = BlockPos.m_274446_(from), b = BlockPos.m_274446_(to);
        int x0 = Math.min(a.m_123341_(), b.m_123341_()), y0 = Math.min(a.m_123342_(), b.m_123342_()), z0 = Math.min(a.m_123343_(), b.m_123343_());
        int x1 = Math.max(a.m_123341_(), b.m_123341_()), y1 = Math.max(a.m_123342_(), b.m_123342_()), z1 = Math.max(a.m_123343_(), b.m_123343_());
        long volume = (long) (x1 - x0 + 1) * (y1 - y0 + 1) * (z1 - z0 + 1);
        if (volume > 32768) throw new CommandSyntaxException("Too many blocks in the specified area (maximum 32768, specified " + volume + ")");
        ServerLevel level = c.getSource().m_81372_();
        BlockState state = block.m_49966_();
        int n = 0;
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    if (level.m_8055_(p) != state && level.m_7731_(p, state, 2)) n++;
                }
        if (n == 0) throw new CommandSyntaxException(single ? "Could not set the block" : "No blocks were filled");
        if (single) return feedback(c, "Changed the block at " + x0 + ", " + y0 + ", " + z0, 1);
        return feedback(c, "Successfully filled " + n + " block(s)", n);
    }

    /** op / deop: operator level 4 (a single-player world's), or none. */
    private static int setOp(CommandContext<CommandSourceStack> c, boolean op) throws CommandSyntaxException {
        int n = 0;
        for (ServerPlayer p : EntityArgument.m_91477_(c, "targets")) {
            if ((c.getSource().m_81377_().getProfilePermissions(p.m_36316_()) > 0) == op) continue;
            if (op) c.getSource().m_81377_().op(p.m_20148_(), 4);
            else c.getSource().m_81377_().deop(p.m_20148_());
            n++;
            feedback(c, "Made " + p.m_36316_().getName() + (op ? " a server operator" : " no longer a server operator"), 1);
        }
        if (n == 0) throw new CommandSyntaxException(op ? "Nothing changed. The player already is an operator" : "Nothing changed. The player is not an operator");
        return n;
    }

    private static int setTime(CommandContext<CommandSourceStack> c, int time) {
        for (ServerLevel level : c.getSource().m_81377_().getAllLevels()) level.setDayTime(time);
        // This returns the time as given. The game's time set returns the new day time modulo
        // 24000, so 30000 gives 6000 there.
        return feedback(c, "Set the time to " + time, time);
    }

    private GameCommands() {}
}
