// Stand-in for Brigadier's CommandDispatcher (not the real class): only what the mod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Parses a command line against the tree (literals before arguments, first full match wins) and runs it. */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() { return root; }

    public int execute(String input, S source) throws CommandSyntaxException {
        Failure failure = new Failure();
        Match<S> m = parse(root, input, 0, source, new LinkedHashMap<>(), failure);
        if (m == null) {
            // A recorded parse error is thrown even when several children failed; Brigadier
            // rethrows one only when exactly one error was recorded.
            if (failure.error != null) throw failure.error;
            throw new CommandSyntaxException("Unknown or incomplete command", input, failure.furthest);
        }
        return m.node.getCommand().run(new CommandContext<>(source, input, m.args));
    }

    private record Match<S>(CommandNode<S> node, Map<String, Object> args) {
    }

    private static final class Failure {
        CommandSyntaxException error;
        int furthest;
    }

    private Match<S> parse(CommandNode<S> node, String input, int cursor, S source, Map<String, Object> args, Failure f) {
        f.furthest = Math.max(f.furthest, cursor);
        if (cursor >= input.length()) return node.getCommand() != null ? new Match<>(node, args) : null;
        int start = cursor;
        if (node != root) {
            if (input.charAt(cursor) != ' ') return null;
            start++;
        }
        List<CommandNode<S>> order = new ArrayList<>();
        for (CommandNode<S> c : node.getChildren()) if (c instanceof LiteralCommandNode) order.add(c);
        for (CommandNode<S> c : node.getChildren()) if (!(c instanceof LiteralCommandNode)) order.add(c);
        // Every usable child is tried in turn, backtracking when one leads nowhere; Brigadier
        // tries only a literal equal to the next word when one exists, else its arguments.
        for (CommandNode<S> child : order) {
            if (!child.canUse(source)) continue;
            if (child instanceof LiteralCommandNode<S> lit) {
                int end = input.indexOf(' ', start);
                if (end < 0) end = input.length();
                if (!input.substring(start, end).equals(lit.getLiteral())) continue;
                Match<S> m = parse(child, input, end, source, args, f);
                if (m != null) return m;
            } else if (child instanceof ArgumentCommandNode<S, ?> arg) {
                StringReader r = new StringReader(input);
                r.setCursor(start);
                Object value;
                try {
                    value = arg.getType().parse(r);
                } catch (CommandSyntaxException e) {
                    if (f.error == null || e.getCursor() >= f.error.getCursor()) f.error = e;
                    continue;
                }
                if (r.canRead() && r.peek() != ' ') continue;
                Map<String, Object> next = new LinkedHashMap<>(args);
                next.put(arg.getName(), value);
                Match<S> m = parse(child, input, r.getCursor(), source, next, f);
                if (m != null) return m;
            }
        }
        return null;
    }
}
