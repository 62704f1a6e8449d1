// Stand-in for Minecraft's Explosion (not the real class): only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

/** A blast: works out the blocks and entities it hits, then breaks the blocks and hurts and pushes the entities. */
public class Explosion {
    private final Level level;
    private final Entity source;
    private final double x, y, z;
    private final float radius;
    private final Level.ExplosionInteraction interaction;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius,
                     Level.ExplosionInteraction interaction) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.interaction = interaction;
    }

    /** Collects the blocks to break, pushes and hurts the entities in reach, and fires ExplosionEvent.Detonate. */
    public void explode() {
        // Unlike the game, which casts rays from the centre with random strength, this tests every
        // block in the surrounding cube by distance and resistance alone, so blocks shielded by
        // others still break.
        if (interaction != Level.ExplosionInteraction.NONE) {
            int r = (int) Math.ceil(radius);
            for (int dx = -r; dx <= r; dx++)
                for (int dy = -r; dy <= r; dy++)
                    for (int dz = -r; dz <= r; dz++) {
                        BlockPos p = BlockPos.m_274561_(x + dx, y + dy, z + dz);
                        double dist = Math.sqrt((p.m_123341_() + 0.5 - x) * (p.m_123341_() + 0.5 - x)
                                + (p.m_123342_() + 0.5 - y) * (p.m_123342_() + 0.5 - y)
                                + (p.m_123343_() + 0.5 - z) * (p.m_123343_() + 0.5 - z));
                        BlockState s = level.m_8055_(p);
                        if (s.m_60795_() || dist > radius) continue;
                        float resistance = s.m_60734_().properties.explosionResistance;
                        float destroyTime = s.m_60734_().properties.destroyTime;
                        // Blast power falls off with distance; each block's resistance soaks some up.
                        if (destroyTime >= 0 && (radius - dist) * 1.3 - (resistance + 0.3) * 0.3 > 0) toBlow.add(p);
                    }
        }
        double reach = radius * 2.0;
        List<Entity> hit = level.m_6249_(source, new AABB(x - reach - 1, y - reach - 1, z - reach - 1,
                x + reach + 1, y + reach + 1, z + reach + 1), e -> true);
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, toBlow));
        for (Entity e : hit) {
            double ex = e.m_20185_() - x, ey = e.m_20186_() - y, ez = e.m_20189_() - z;
            double dist = Math.sqrt(ex * ex + ey * ey + ez * ez);
            double impact = 1.0 - dist / reach;
            if (impact <= 0 || dist == 0) continue;
            // The game also scales impact by how much of the entity the blast can see and rounds
            // the damage down; here walls give no cover.
            e.m_6469_(level.damageSources().m_269036_(source, source),
                    (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            e.m_20256_(e.m_20184_().m_82520_(ex / dist * impact, ey / dist * impact, ez / dist * impact));
        }
    }

    /** Breaks the collected blocks. */
    public void finish() {
        for (BlockPos p : toBlow) level.m_46953_(p, interaction != Level.ExplosionInteraction.TNT, source);
    }

    public Level getLevel() { return level; }

    public Entity getSource() { return source; }
}
