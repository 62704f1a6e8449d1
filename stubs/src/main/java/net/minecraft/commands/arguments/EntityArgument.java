// Stand-in for Minecraft's EntityArgument (not the real class): only what the mod calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EntityArgument implements ArgumentType<EntitySelector> {
    private final boolean single;
    private final boolean playersOnly;

    private EntityArgument(boolean single, boolean playersOnly) {
        this.single = single;
        this.playersOnly = playersOnly;
    }

    public static EntityArgument m_91449_() { return new EntityArgument(true, false); }

    public static EntityArgument m_91466_() { return new EntityArgument(true, true); }

    public static EntityArgument m_91470_() { return new EntityArgument(false, true); }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String text;
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            text = "@" + reader.readUnquotedString();
            if (!List.of("@s", "@p", "@r", "@a", "@e").contains(text)) {
                reader.setCursor(start);
                throw new CommandSyntaxException("Unknown selector type '" + text + "'", reader);
            }
            if (reader.canRead() && reader.peek() == '[') {
                // Options in brackets, read by EntitySelector (type, distance, sort, limit).
                while (reader.canRead() && reader.peek() != ']') reader.skip();
                if (!reader.canRead()) throw new CommandSyntaxException("Expected end of options", reader);
                reader.skip();
                text = reader.getString().substring(start, reader.getCursor());
            }
        } else {
            text = reader.readUnquotedString();
            if (text.isEmpty()) throw new CommandSyntaxException("Invalid name or UUID", reader);
        }
        EntitySelector selector;
        try {
            selector = new EntitySelector(text);
        } catch (IllegalArgumentException e) {
            reader.setCursor(start);
            throw new CommandSyntaxException(e.getMessage(), reader);
        }
        String kind = selector.text();
        // Only the literal text 1 passes; the game compares the parsed number, so limit=01 would
        // pass there.
        if (single && (kind.equals("@a") || kind.equals("@e")) && !"1".equals(selector.option("limit"))) {
            reader.setCursor(start);
            throw new CommandSyntaxException(playersOnly ? "Only one player is allowed, but the provided selector allows more than one"
                    : "Only one entity is allowed, but the provided selector allows more than one", reader);
        }
        if (playersOnly && kind.equals("@e") && !"minecraft:player".equals(selector.option("type"))) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Only players may be affected by this command, but the provided selector includes entities", reader);
        }
        return selector;
    }

    public static Entity m_91452_(CommandContext<CommandSourceStack> c, String name) throws CommandSyntaxException {
        List<? extends Entity> found = c.getArgument(name, EntitySelector.class).m_121160_(c.getSource());
        if (found.isEmpty()) throw new CommandSyntaxException("No entity was found");
        return found.get(0);
    }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> c, String name) throws CommandSyntaxException {
        Collection<ServerPlayer> found = m_91477_(c, name);
        return found.iterator().next();
    }

    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> c, String name) throws CommandSyntaxException {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : c.getArgument(name, EntitySelector.class).m_121160_(c.getSource())) {
            if (e instanceof ServerPlayer p) out.add(p);
        }
        if (out.isEmpty()) throw new CommandSyntaxException("No player was found");
        return out;
    }
}
