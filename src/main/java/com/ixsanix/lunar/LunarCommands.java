/*
 * Registers the /pulsarworld command tree with Brigadier. Every branch except help resolves the
 * calling player with m_81375_ and hands off to LunarQuests. The bare command and journal both
 * open the journal, and the party subtree covers invite with a player target, join and leave.
 * testevent needs permission level 2. It moves LunarData.nextEvent to 20 past LunarQuests.now and
 * then calls m_77762_. Each executing branch returns 1.
 */
package com.ixsanix.lunar;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** The /pulsarworld command tree. */
public final class LunarCommands {
    /**
     * Private constructor; only the static register method is used.
     */
    private LunarCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("pulsarworld")
                .executes(c -> {
                    ServerPlayer p = c.getSource().m_81375_();
                    LunarQuests.open(p);
                    return 1;
                })
                .then(Commands.m_82127_("help")
                        .executes(c -> {
                            // Help never resolves a player, so it works from any command source.
                            c.getSource().m_288197_(() -> Component.m_237115_("lunar.commands"), false);
                            return 1;
                        }))
                .then(Commands.m_82127_("journal")
                        .executes(c -> {
                            LunarQuests.open(c.getSource().m_81375_());
                            return 1;
                        }))
                .then(Commands.m_82127_("claim")
                        .executes(c -> {
                            LunarQuests.claim(c.getSource().m_81375_());
                            return 1;
                        }))
                .then(Commands.m_82127_("abandon")
                        .executes(c -> {
                            LunarQuests.abandon(c.getSource().m_81375_());
                            return 1;
                        }))
                .then(Commands.m_82127_("party")
                        .then(Commands.m_82127_("invite")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(c -> {
                                            // The target is read from the argument named player
                                            // declared just above; the two names must match.
                                            LunarQuests.invite(c.getSource().m_81375_(),
                                                    EntityArgument.m_91474_(c, "player"));
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("join")
                                .executes(c -> {
                                    LunarQuests.join(c.getSource().m_81375_());
                                    return 1;
                                }))
                        .then(Commands.m_82127_("leave")
                                .executes(c -> {
                                    LunarQuests.leave(c.getSource().m_81375_());
                                    return 1;
                                })))
                .then(Commands.m_82127_("testevent")
                        .requires(src -> src.m_6761_(2)) // permission level 2
                        .executes(c -> {
                            ServerPlayer p = c.getSource().m_81375_();
                            LunarData ws = LunarData.get(p.f_8924_);
                            // Overwrites any scheduled time; with now at 1000, nextEvent becomes
                            // 1020.
                            ws.nextEvent = LunarQuests.now(p.f_8924_) + 20L;
                            ws.m_77762_();
                            return 1;
                        })));
    }
}
