// Stand-in for Minecraft's ClientLevel (not the real class): only what the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * The client's copy of the level the player is in. Its blocks are the server level's chunks as
 * the server has them (as if every chunk had just been sent); its entities are its own (client
 * copies, added by the launcher); time follows the server. The client does not change blocks.
 */
public class ClientLevel extends Level {
    private final Level server;
    private final DimensionSpecialEffects effects;

    public ClientLevel(Level server, DimensionSpecialEffects effects) {
        super(server.m_46472_(), true, server.m_141937_(), server.m_141928_());
        this.server = server;
        this.effects = effects;
        this.registryAccess = server.m_9598_();
        this.difficulty = server.m_46791_();
    }

    /** effects: the sky, fog and cloud look of the dimension (null: the game's own). */
    public DimensionSpecialEffects m_104583_() { return effects; }

    /** The server level this one mirrors. */
    public Level serverLevel() { return server; }

    /** Time as the server sends it. */
    public void syncTime() {
        this.gameTime = server.m_46467_();
        this.dayTime = server.getDayTime();
    }

    /** tickEntities: each entity of the client level ticks; removed ones leave. */
    public void tickEntities() {
        for (Entity e : getAllEntities()) if (!e.m_213877_()) e.m_8119_();
        purgeRemovedEntities();
    }

    @Override
    public LevelChunk getChunkNow(int x, int z) { return server.getChunkNow(x, z); }

    @Override
    public LevelChunk m_6325_(int x, int z) { return server.m_6325_(x, z); }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) { return false; }

    @Override
    public BlockEntity m_7702_(BlockPos pos) { return server.m_7702_(pos); }

    @Override
    public Holder<Biome> m_204166_(BlockPos pos) { return server.m_204166_(pos); }
}
