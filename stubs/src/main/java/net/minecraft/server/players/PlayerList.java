// Stand-in for Minecraft's PlayerList (not the real class): only what the mod calls.
package net.minecraft.server.players;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** The players on the server; their data lives in <world>/playerdata/<uuid>.dat (and advancements/<uuid>.json). */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> m_11314_() { return players; }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    private File dataFile(ServerPlayer player) {
        return new File(new File(server.getWorldDir(), "playerdata"), player.m_20148_() + ".dat");
    }

    private File advancementsFile(ServerPlayer player) {
        return new File(new File(server.getWorldDir(), "advancements"), player.m_20148_() + ".json");
    }

    /**
     * load: reads the player's saved data into it (position, dimension, inventory, game mode,
     * Forge data and capabilities); null for a player who never played here.
     */
    public CompoundTag load(ServerPlayer player) {
        if (server.getWorldDir() == null) return null;
        try {
            player.m_8960_().load(advancementsFile(player));
            File f = dataFile(player);
            if (!f.exists()) return null;
            CompoundTag tag = NbtIo.readCompressed(f);
            player.m_20258_(tag);
            return tag;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** save: writes the player's data (through a temporary file, as the game does). */
    public void save(ServerPlayer player) {
        if (server.getWorldDir() == null) return;
        try {
            File f = dataFile(player);
            f.getParentFile().mkdirs();
            File tmp = new File(f.getParentFile(), f.getName() + ".tmp");
            NbtIo.writeCompressed(player.m_20240_(new CompoundTag()), tmp);
            Files.move(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            player.m_8960_().save(advancementsFile(player));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveAll() {
        for (ServerPlayer p : players) save(p);
    }

    /**
     * Joins a player: its saved data is loaded (it goes back to its saved dimension), a player new
     * to this world starts at the world spawn; then into the list and its level, then
     * PlayerLoggedInEvent.
     */
    public void placeNewPlayer(ServerPlayer player) {
        CompoundTag saved = load(player);
        ServerLevel level = server.m_129783_();
        if (saved != null && saved.m_128441_("Dimension")) {
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(saved.m_128461_("Dimension")));
            if (server.m_129880_(key) != null) level = server.m_129880_(key);
        }
        player.setLevel(level);
        if (saved == null) {
            BlockPos spawn = level.m_220360_();
            player.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0.0F, 0.0F);
        }
        players.add(player);
        level.m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** A player leaves: PlayerLoggedOutEvent, its data saved, then out of its level and the list. */
    public void remove(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        save(player);
        player.m_284548_().removeEntity(player);
        players.remove(player);
    }

    /**
     * respawn: replaces a dead (or removed) player with a fresh one at the world spawn, as the game
     * does: the connection passes to the new object, which takes over from the old one (restoreFrom,
     * with PlayerEvent.Clone), then PlayerRespawnEvent.
     */
    public ServerPlayer m_11236_(ServerPlayer old, boolean keepEverything) {
        players.remove(old);
        old.m_284548_().removeEntity(old);
        ServerLevel level = server.m_129783_();
        ServerPlayer fresh = new ServerPlayer(server, level, old.m_36316_());
        fresh.f_8906_ = old.f_8906_;
        fresh.f_8906_.setPlayer(fresh);
        BlockPos spawn = level.m_220360_();
        fresh.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0.0F, 0.0F);
        fresh.restoreFrom(old, keepEverything);
        players.add(fresh);
        level.m_7967_(fresh);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh));
        return fresh;
    }
}
