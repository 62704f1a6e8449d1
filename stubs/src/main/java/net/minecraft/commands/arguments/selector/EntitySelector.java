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
import java.util.List;
import java.util.UUID;

public class EntitySelector {
    private final String text;

    public EntitySelector(String text) {
        this.text = text;
    }

    public String text() { return text; }

    public List<? extends Entity> m_121160_(CommandSourceStack source) throws CommandSyntaxException {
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
                return source.m_81372_().m_45976_(Entity.class, new AABB(-r, -r, -r, r, r, r));
            default:
                ServerPlayer byName = source.m_81377_().m_6846_().m_11255_(text);
                if (byName != null) return List.of(byName);
                try {
                    ServerPlayer byId = source.m_81377_().m_6846_().m_11259_(UUID.fromString(text));
                    if (byId != null) return List.of(byId);
                } catch (IllegalArgumentException ignored) {
                    // not a UUID
                }
                return List.of();
        }
    }
}
