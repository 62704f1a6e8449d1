// Stand-in for Minecraft's EntitySelector (not the real class): @s, @p, @r, @a, @e or a player name/UUID.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;
import java.util.UUID;

public class EntitySelector {
    private final String text;
    private final Map<String, String> options;

    /** @s, @p, @r, @a, @e (with options in brackets: type=<id>, distance=..<max>, sort=nearest, limit=<n>) or a name/UUID. */
    public EntitySelector(String text) {
        int open = text.indexOf('[');
        Map<String, String> opts = new HashMap<>();
        if (text.startsWith("@") && open == 2 && text.endsWith("]")) {
            for (String kv : text.substring(3, text.length() - 1).split(",")) {
                if (kv.isBlank()) continue;
                int eq = kv.indexOf('=');
                String key = eq < 0 ? kv.trim() : kv.substring(0, eq).trim();
                if (eq < 0 || !List.of("type", "distance", "sort", "limit").contains(key))
                    throw new IllegalArgumentException("Unknown option '" + key + "'");
                opts.put(key, kv.substring(eq + 1).trim());
            }
            text = text.substring(0, 2);
        }
        this.text = text;
        this.options = opts;
    }

    public String option(String key) { return options.get(key); }

    public String text() { return text; }

    public List<? extends Entity> m_121160_(CommandSourceStack source) throws CommandSyntaxException {
        // Options apply after @p and @r have picked their one player, so @r[distance=..5] can come
        // back empty; the game filters first, then picks.
        List<? extends Entity> found = select(source);
        if (options.isEmpty()) return found;
        Vec3 at = source.m_81371_();
        Stream<? extends Entity> s = found.stream();
        String type = options.get("type");
        if (type != null) {
            ResourceLocation id = new ResourceLocation(type);
            s = s.filter(e -> id.equals(ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_())) || type.equals("minecraft:player") && e instanceof Player);
        }
        String distance = options.get("distance");
        if (distance != null) {
            // Only the bound after .. is read; the game also accepts a lower bound and an exact
            // distance.
            double max = Double.parseDouble(distance.substring(distance.indexOf("..") + 2));
            s = s.filter(e -> e.m_20182_().m_82557_(at) <= max * max);
        }
        if ("nearest".equals(options.get("sort"))) s = s.sorted(Comparator.comparingDouble(e -> e.m_20182_().m_82557_(at)));
        if (options.containsKey("limit")) s = s.limit(Integer.parseInt(options.get("limit")));
        return s.toList();
    }

    private List<? extends Entity> select(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> players = new ArrayList<>(source.m_81377_().m_6846_().m_11314_());
        Vec3 at = source.m_81371_();
        switch (text) {
            case "@s":
                return source.m_81373_() == null ? List.of() : List.of(source.m_81373_());
            case "@a":
                return players;
            case "@p":
                return players.stream().filter(p -> p.m_9236_() == source.m_81372_())
                        .min(Comparator.comparingDouble(p -> p.m_20182_().m_82557_(at))).map(List::of).orElse(List.of());
            case "@r":
                return players.isEmpty() ? List.of()
                        : List.of(players.get(java.util.concurrent.ThreadLocalRandom.current().nextInt(players.size())));
            case "@e":
                double r = 3.0E7;
                // Only the source's level is searched; the game's @e without a distance option
                // covers every level.
                return source.m_81372_().m_45976_(Entity.class, new AABB(-r, -r, -r, r, r, r));
            default:
                ServerPlayer byName = source.m_81377_().m_6846_().m_11255_(text);
                if (byName != null) return List.of(byName);
                try {
                    // Only online players match a UUID here; the game selects any entity with that
                    // UUID.
                    ServerPlayer byId = source.m_81377_().m_6846_().m_11259_(UUID.fromString(text));
                    if (byId != null) return List.of(byId);
                } catch (IllegalArgumentException ignored) {
                    // not a UUID
                }
                return List.of();
        }
    }
}
