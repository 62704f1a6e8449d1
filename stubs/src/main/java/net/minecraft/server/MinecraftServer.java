// Stand-in for Minecraft's MinecraftServer (not the real class): only what the mod calls.
package net.minecraft.server;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

/**
 * The integrated server: its levels by dimension key, the player list, game rules and the tick
 * count. Work handed over from other threads (execute) runs on the server thread during the tick.
 */
public class MinecraftServer {
    private final File worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final GameRules gameRules = new GameRules();
    private final RegistryAccess registryAccess;
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Map<UUID, Integer> operators = new HashMap<>();
    private Commands commands;
    private Difficulty difficulty = Difficulty.NORMAL;
    private Thread serverThread = Thread.currentThread();
    private int tickCount;

    public MinecraftServer(File worldDir, RegistryAccess registryAccess) {
        this.worldDir = worldDir;
        this.registryAccess = registryAccess;
    }

    public File getWorldDir() { return worldDir; }

    public void addLevel(ServerLevel level) { levels.put(level.m_46472_(), level); }

    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }

    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }

    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }

    public PlayerList m_6846_() { return playerList; }

    /** The command tree: the game's commands and the mods' (made on first use, posting RegisterCommandsEvent). */
    public synchronized Commands getCommands() {
        if (commands == null) commands = new Commands();
        return commands;
    }

    /** Makes a player an operator with this permission level (4 for the owner of a world with cheats). */
    public void op(UUID player, int level) { operators.put(player, level); }

    /** Takes a player's operator level away. */
    public void deop(UUID player) { operators.remove(player); }

    /** The permission level of a player: its operator level, 0 for others. */
    public int getProfilePermissions(GameProfile profile) { return operators.getOrDefault(profile.getId(), 0); }

    public ServerAdvancementManager m_129889_() { return advancements; }

    public GameRules getGameRules() { return gameRules; }

    public RegistryAccess registryAccess() { return registryAccess; }

    public Difficulty getDifficulty() { return difficulty; }

    public void setDifficulty(Difficulty difficulty) { this.difficulty = difficulty; }

    public boolean isSameThread() { return Thread.currentThread() == serverThread; }

    /** Runs now on the server thread; from another thread, queues it for the next tick. */
    public void execute(Runnable task) {
        if (isSameThread()) task.run();
        else tasks.add(task);
    }

    /** One server tick: ServerTickEvent START, queued work, each level's tick, ServerTickEvent END. */
    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
        tickCount++;
        for (ServerLevel level : levels.values()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, level));
            level.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, level));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Writes each level's saved data, changed chunks and entities. */
    public void saveAll() {
        for (ServerLevel level : levels.values()) {
            level.m_8895_().save();
            level.saveChunks();
            level.saveEntities();
        }
    }
}
