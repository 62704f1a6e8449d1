// Stand-in for Minecraft's ServerPlayer (not the real class): only what the mod calls.
package net.minecraft.server.level;

import java.util.function.Function;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    /** server */
    public final MinecraftServer f_8924_;
    /** connection */
    public ServerGamePacketListenerImpl f_8906_;
    /** inventoryMenu */
    public final InventoryMenu f_36095_ = new InventoryMenu();
    /** experienceLevel */
    public int f_36078_;
    /** totalExperience */
    public int f_36079_;
    /** experienceProgress */
    public float f_36080_;

    private final GameProfile gameProfile;
    private final FoodData foodData = new FoodData();
    private PlayerAdvancements advancements;
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
        this.gameProfile = profile;
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
        this.advancements = new PlayerAdvancements(this);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("XpLevel", f_36078_);
        tag.m_128405_("XpTotal", f_36079_);
        tag.m_128350_("XpP", f_36080_);
        tag.m_128405_("playerGameType", gameMode.ordinal());
        tag.m_128359_("Dimension", m_9236_().m_46472_().m_135782_().toString());
        foodData.m_38719_(tag);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        f_36078_ = tag.m_128451_("XpLevel");
        f_36079_ = tag.m_128451_("XpTotal");
        f_36080_ = tag.m_128457_("XpP");
        if (tag.m_128441_("playerGameType")) gameMode = GameType.values()[tag.m_128451_("playerGameType")];
        foodData.m_38715_(tag);
    }

    /** The player's client moves it (its moves arrive through the connection); the server does not. */
    @Override
    public boolean m_6109_() { return false; }

    /** isSpectator */
    @Override
    public boolean m_5833_() { return gameMode == GameType.SPECTATOR; }

    /**
     * aiStep: the server still runs the player's physics on its velocity (the game's doTick, whose
     * move the connection then undoes to where the client says the player is), so gravity, drag
     * and friction act on motion the server gives, as they do on the client.
     */
    @Override
    public void m_8107_() {
        super.m_8107_();
        double x = m_20185_(), y = m_20186_(), z = m_20189_();
        boolean ground = m_20096_();
        float fall = f_19789_;
        f_19789_ = 0.0F;
        m_7023_(Vec3.f_82478_);
        m_6034_(x, y, z);
        m_6853_(ground);
        f_19789_ = fall;
    }

    /** The game mode (gameMode.getGameModeForPlayer). */
    public GameType getGameMode() { return gameMode; }

    /**
     * restoreFrom: a respawned player (new object) takes over from the old one: game mode and
     * advancements always; inventory, experience and health when everything is kept (not a death);
     * Forge's "PlayerPersisted" part of the persistent data; then PlayerEvent.Clone.
     */
    public void restoreFrom(ServerPlayer old, boolean keepEverything) {
        m_143403_(old.gameMode);
        this.advancements = old.advancements;
        advancements.setPlayer(this);
        if (keepEverything) {
            m_150109_().m_36035_(old.m_150109_().m_36026_(new net.minecraft.nbt.ListTag()));
            m_21153_(old.m_21223_());
            f_36078_ = old.f_36078_;
            f_36079_ = old.f_36079_;
            f_36080_ = old.f_36080_;
        }
        CompoundTag persisted = old.getPersistentData();
        if (persisted.m_128441_("PlayerPersisted")) getPersistentData().m_128365_("PlayerPersisted", persisted.m_128469_("PlayerPersisted"));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(this, old));
    }

    /** createCommandSourceStack: commands run as this player, at its position, with its permission level. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this::m_213846_, m_20182_(), new Vec2(m_146909_(), m_146908_()), m_284548_(),
                f_8924_.getProfilePermissions(gameProfile), gameProfile.getName(), Component.m_237113_(gameProfile.getName()),
                f_8924_, this);
    }

    /** serverLevel */
    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    /** getGameProfile */
    public GameProfile m_36316_() {
        return gameProfile;
    }

    /** getFoodData */
    public FoodData m_36324_() {
        return foodData;
    }

    /** getAdvancements */
    public PlayerAdvancements m_8960_() {
        return advancements;
    }

    /** setGameMode: false when already in that mode. Abilities follow the mode. */
    public boolean m_143403_(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        boolean creative = mode == GameType.CREATIVE;
        m_150110_().f_35937_ = creative;
        m_150110_().f_35936_ = creative;
        m_150110_().invulnerable = creative || mode == GameType.SPECTATOR;
        if (!creative) m_150110_().f_35935_ = false;
        if (f_8906_ != null) f_8906_.outbox.add(new ServerGamePacketListenerImpl.GameMode(mode));
        m_6885_();
        return true;
    }

    /** onUpdateAbilities: the abilities go to the client (ClientboundPlayerAbilitiesPacket). */
    @Override
    public void m_6885_() {
        if (f_8906_ == null) return;
        net.minecraft.world.entity.player.Abilities a = m_150110_();
        f_8906_.outbox.add(new ServerGamePacketListenerImpl.PlayerAbilities(a.f_35935_, a.f_35936_, a.f_35937_));
    }

    /** displayClientMessage: sent to the client. */
    @Override
    public void m_5661_(Component text, boolean overlay) {
        f_8906_.outbox.add(new ServerGamePacketListenerImpl.SystemChat(text, overlay));
    }

    /** sendSystemMessage */
    public void m_213846_(Component text) {
        m_5661_(text, false);
    }

    /** addItem: into the inventory; false when nothing fits. */
    public boolean m_36356_(ItemStack stack) {
        return m_150109_().m_36054_(stack);
    }

    /** drop: the stack is thrown from the player's eyes the way it looks; null for an empty stack. */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_146892_().f_82480_ - 0.3, m_20189_(), stack);
        Vec3 look = m_20154_();
        item.m_20334_(look.f_82479_ * 0.3, look.f_82480_ * 0.3 + 0.1, look.f_82481_ * 0.3);
        m_9236_().m_7967_(item);
        return item;
    }

    /** giveExperienceLevels */
    public void m_6749_(int levels) {
        f_36078_ += levels;
        if (f_36078_ < 0) {
            f_36078_ = 0;
            f_36080_ = 0.0F;
            f_36079_ = 0;
        }
    }

    /** giveExperiencePoints */
    public void m_6756_(int points) {
        f_36080_ += (float) points / xpNeededForNextLevel();
        f_36079_ = Math.max(0, f_36079_ + points);
        while (f_36080_ < 0.0F) {
            float f = f_36080_ * xpNeededForNextLevel();
            if (f_36078_ > 0) {
                m_6749_(-1);
                f_36080_ = 1.0F + f / xpNeededForNextLevel();
            } else {
                m_6749_(-1);
                f_36080_ = 0.0F;
            }
        }
        while (f_36080_ >= 1.0F) {
            f_36080_ = (f_36080_ - 1.0F) * xpNeededForNextLevel();
            m_6749_(1);
            f_36080_ /= xpNeededForNextLevel();
        }
    }

    private int xpNeededForNextLevel() {
        if (f_36078_ >= 30) return 112 + (f_36078_ - 30) * 9;
        return f_36078_ >= 15 ? 37 + (f_36078_ - 15) * 5 : 7 + f_36078_ * 2;
    }

    /** teleportTo(x, y, z): a player moves through its connection, so its client follows. */
    @Override
    public void m_6021_(double x, double y, double z) {
        f_8906_.m_9774_(x, y, z, m_146908_(), m_146909_());
    }

    /** teleportTo: within the level through the connection; another level is a dimension change. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (level == m_9236_()) {
            f_8906_.m_9774_(x, y, z, yRot, xRot);
            return;
        }
        changeDimension(level, new ITeleporter() {
            @Override
            public PortalInfo getPortalInfo(Entity entity, ServerLevel dest, Function<ServerLevel, PortalInfo> def) {
                return new PortalInfo(new Vec3(x, y, z), Vec3.f_82478_, yRot, xRot);
            }
        });
    }

    /**
     * changeDimension (Forge): the same player object moves to the destination level, where the
     * teleporter places it, and PlayerChangedDimensionEvent fires.
     */
    public Entity changeDimension(ServerLevel dest, ITeleporter teleporter) {
        ServerLevel from = m_284548_();
        if (dest == from || m_213877_()) return this;
        PortalInfo info = teleporter.getPortalInfo(this, dest,
                l -> new PortalInfo(m_20182_(), m_20184_(), m_146908_(), m_146909_()));
        if (info == null) return null;
        from.removeEntity(this);
        setLevel(dest);
        m_7678_(info.f_77676_.f_82479_, info.f_77676_.f_82480_, info.f_77676_.f_82481_, info.f_77678_, info.f_77679_);
        m_20256_(info.f_77677_);
        dest.addEntity(this, false);
        f_8906_.m_9774_(m_20185_(), m_20186_(), m_20189_(), m_146908_(), m_146909_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this));
        return this;
    }

    /** playNotifySound: a sound only this player hears; the stand-in has no sound, so it is dropped. */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }
}
