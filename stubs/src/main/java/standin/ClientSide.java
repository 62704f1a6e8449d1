// Part of the stand-in's launcher (not Forge or Minecraft code): the client.
package standin;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.mojang.math.Axis;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ComputeFovModifierEvent;
import net.minecraftforge.client.event.RenderArmEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistry;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * The client of the one player: the Minecraft instance with its LocalPlayer and a ClientLevel that
 * mirrors the server level the player is in, the channel's transport between the two sides, the
 * client tick, one frame as the game renders it, and the typed lines the client understands.
 */
public final class ClientSide {
    private final IntegratedServer server;
    private final Output out;
    private static final float DEG = (float) (Math.PI / 180.0);
    /** Server-to-client packets not handled yet, with the server player and level at sending. */
    private final Queue<Incoming> inbox = new ArrayDeque<>();
    private final List<KeyMapping> tapped = new ArrayList<>();
    private final ForgeGui forgeGui = new ForgeGui();
    /** The client copies of server entities (the client level may hold entities of its own too). */
    private final Set<Entity> copies = new HashSet<>();
    private Minecraft mc;
    private UUID playerId;
    /** The server player the LocalPlayer stands for. */
    private ServerPlayer sp;
    private boolean wasDead;
    private int ticks;
    private List<String> hud = List.of();
    private Map<RenderType, Long> lastFrame = Map.of();
    private float[] lastView = new float[4];
    private Map<net.minecraft.world.entity.EntityType<?>, Long> entityVertices = Map.of();

    private final SimpleChannel.Transport transport = this::deliver;

    private record Incoming(SimpleChannel channel, FriendlyByteBuf buf, ServerPlayer player, Level level) { }

    public ClientSide(IntegratedServer server, Output out) {
        this.server = server;
        this.out = out;
        SimpleChannel.transport = transport;
    }

    // ------------------------------------------------------------------ the channel

    /** The transport: client-to-server packets are handled at once on the server as the player sent them; the rest wait. */
    private void deliver(SimpleChannel channel, NetworkDirection dir, PacketDistributor.PacketTarget target, FriendlyByteBuf buf) {
        ServerPlayer player = current();
        // In the game a packet crosses a connection. Here a client-to-server packet is decoded and
        // handled before sendToServer returns, and its enqueued work goes to the server's
        // executor. When there is no server player, the packet is dropped.
        if (dir == NetworkDirection.PLAY_TO_SERVER) {
            if (player == null) return;
            MinecraftServer ms = player.f_8924_;
            channel.receive(buf, new NetworkEvent.Context(dir, player, ms == null ? null : ms::execute));
        } else if (addressed(target, player)) {
            // Server-to-client packets wait until the next receive(), at the start of a tick or
            // frame. The player and level stored with each packet let follow() rebuild the client
            // level the packet was meant for before its handler runs.
            inbox.add(new Incoming(channel, buf, player, player == null ? null : player.m_9236_()));
        }
    }

    /** Whether a server-to-client packet reaches this client (the only one). */
    private boolean addressed(PacketDistributor.PacketTarget target, ServerPlayer player) {
        if (target == null || target.distributor() == PacketDistributor.ALL || player == null) return true;
        if (target.distributor() == PacketDistributor.PLAYER) {
            return target.arg() instanceof ServerPlayer p && p.m_20148_().equals(player.m_20148_());
        }
        if (target.distributor() == PacketDistributor.TRACKING_ENTITY_AND_SELF) {
            return target.arg() instanceof Entity e && (e.m_20148_().equals(player.m_20148_())
                    || e.m_9236_() instanceof ServerLevel sl && sl.m_7726_().isSeenBy(e, player));
        }
        return false;
    }

    /** The server player now (a respawn replaces the object), or the one joining. */
    private ServerPlayer current() {
        MinecraftServer ms = server.server;
        if (playerId != null && ms != null) return ms.m_6846_().m_11259_(playerId);
        return server.player();
    }

    /** What the server sent: chat, teleports, then the channel's packets. */
    private void receive() {
        if (mc == null || playerId == null) return;
        if (sp != null) {
            ServerGamePacketListenerImpl conn = sp.f_8906_;
            for (Object o; (o = conn.outbox.poll()) != null; ) {
                if (o instanceof ServerGamePacketListenerImpl.SystemChat c) mc.f_91074_.m_5661_(c.text(), c.overlay());
                else if (o instanceof ServerGamePacketListenerImpl.Teleport t) teleport(t);
                else if (o instanceof ServerGamePacketListenerImpl.PlayerAbilities a) abilities(mc.f_91074_, a.flying(), a.mayfly(), a.instabuild());
                else if (o instanceof ServerGamePacketListenerImpl.GameMode g) mc.f_91074_.gameMode = g.mode();
                else if (o instanceof ServerGamePacketListenerImpl.BossBar b) bossBar(b);
            }
        }
        for (Incoming in; (in = inbox.poll()) != null; ) {
            follow(in.player(), in.level());
            in.channel().receive(in.buf(), new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null, mc::execute));
        }
        follow(current(), null);
        printShown();
    }

    /** The boss bars shown (the game's BossHealthOverlay), by id, in the order they came; printed when one comes, goes, or changes name or colour. */
    private final Map<UUID, ServerGamePacketListenerImpl.BossBar> bossBars = new java.util.LinkedHashMap<>();

    private void bossBar(ServerGamePacketListenerImpl.BossBar b) {
        ServerGamePacketListenerImpl.BossBar old = b.remove() ? bossBars.remove(b.id()) : bossBars.put(b.id(), b);
        if (b.remove()) {
            if (old != null) out.print("[Boss bar] gone: " + old.name().getString());
        } else if (old == null || old.color() != b.color() || !old.name().getString().equals(b.name().getString())) {
            out.print("[Boss bar] " + bossBarText(b));
        }
    }

    private static String bossBarText(ServerGamePacketListenerImpl.BossBar b) {
        return b.name().getString() + " (" + b.color().name().toLowerCase(java.util.Locale.ROOT) + ", " + Math.round(b.progress() * 100) + "%)";
    }

    /** The boss bars the client shows now. */
    public List<ServerGamePacketListenerImpl.BossBar> bossBars() { return new ArrayList<>(bossBars.values()); }

    private void teleport(ServerGamePacketListenerImpl.Teleport t) {
        LocalPlayer lp = mc.f_91074_;
        lp.m_7678_(t.x(), t.y(), t.z(), t.yRot(), t.xRot());
        lp.m_20256_(Vec3.f_82478_);
    }

    /** Prints the chat and action-bar lines the player got, and shows them in the GUI. */
    private void printShown() {
        LocalPlayer lp = mc.f_91074_;
        if (lp == null) return;
        for (LocalPlayer.Shown s; (s = lp.shown.poll()) != null; ) {
            if (s.overlay()) {
                mc.f_91065_.setOverlayMessage(s.text());
                out.print("[Action bar] " + s.text().getString());
            } else {
                mc.f_91065_.m_93076_().addMessage(s.text());
                out.print("[Chat] " + s.text().getString());
            }
        }
    }

    // ------------------------------------------------------------------ joining

    public void connect(ServerPlayer p) {
        mc = Minecraft.m_91087_();
        if (mc == null) mc = new Minecraft(new File("run"));
        mc.singleplayerServer = server.server;
        if (mc.textureManager == null) mc.textureManager = new TextureManager();
        if (mc.mainRenderTarget == null) mc.mainRenderTarget = new TextureTarget(mc.windowWidth, mc.windowHeight, true, false);
        if (mc.blockRenderer == null) mc.blockRenderer = new BlockRenderDispatcher();
        if (mc.f_91063_ == null) mc.f_91063_ = new GameRenderer();
        if (mc.f_91060_ == null) mc.f_91060_ = new LevelRenderer();
        mc.f_91072_ = new MultiPlayerGameMode();
        mc.f_91072_.server = new ServerClicks();
        playerId = p.m_20148_();
        enter(p, p.m_9236_());
        mc.m_91152_(null);
        receive();
    }

    /** Follows the server: a respawned player or a new level gives a new LocalPlayer (and ClientLevel). */
    private void follow(ServerPlayer p, Level level) {
        if (p == null || mc.f_91073_ == null) return;
        if (level == null) level = p.m_9236_();
        if (p != sp || mc.f_91073_.serverLevel() != level) enter(p, level);
    }

    private void enter(ServerPlayer p, Level level) {
        ClientLevel cl = mc.f_91073_;
        if (cl == null || cl.serverLevel() != level) {
            if (cl != null) for (Entity e : cl.getAllEntities()) cl.removeEntity(e);
            copies.clear();
            cl = new ClientLevel(level, ModLoader.DIMENSION_EFFECTS.get(server.effects(level.m_46472_())));
            mc.f_91073_ = cl;
            mc.f_91060_.m_109701_(cl);
        }
        LocalPlayer old = mc.f_91074_;
        if (old != null && old.m_9236_() == cl) cl.removeEntity(old);
        LocalPlayer lp = new LocalPlayer(cl, p.m_36316_(),
                new ClientPacketListener(cmd -> server.command(current(), cmd), server::respawn));
        lp.m_20234_(p.m_19879_());
        lp.m_7678_(p.m_20185_(), p.m_20186_(), p.m_20189_(), p.m_146908_(), p.m_146909_());
        lp.m_150109_().f_35977_ = p.m_150109_().f_35977_;
        cl.addEntity(lp, false);
        mc.f_91074_ = lp;
        if (old != null) lp.shown.addAll(old.shown);
        sp = p;
        wasDead = p.m_21224_();
        Abilities a = p.m_150110_();
        abilities(lp, a.f_35935_, a.f_35936_, a.f_35937_);
        lp.gameMode = p.getGameMode();
        syncSelf();
        mirror();
    }

    public void disconnect() {
        if (mc == null || playerId == null) return;
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        ClientLevel cl = mc.f_91073_;
        if (cl != null) for (Entity e : cl.getAllEntities()) cl.removeEntity(e);
        mc.f_91073_ = null;
        mc.f_91074_ = null;
        mc.f_91060_.m_109701_(null);
        mc.m_91152_(null);
        playerId = null;
        sp = null;
        inbox.clear();
        bossBars.clear();
        if (SimpleChannel.transport == transport) SimpleChannel.transport = null;
    }

    // ------------------------------------------------------------------ the mirror

    /** The abilities the server sent (on joining, and whenever it updates them); between updates the client keeps its own. */
    private static void abilities(LocalPlayer lp, boolean flying, boolean mayfly, boolean instabuild) {
        Abilities b = lp.m_150110_();
        b.f_35935_ = flying;
        b.f_35936_ = mayfly;
        b.f_35937_ = instabuild;
    }

    /** What the server holds of the player and the client shows: synched data, items, motion it gave, death. */
    private void syncSelf() {
        LocalPlayer lp = mc.f_91074_;
        lp.m_20088_().assignValues(sp.m_20088_());
        Inventory from = sp.m_150109_(), to = lp.m_150109_();
        // The whole inventory is copied from the server player on entering and every tick, not
        // slot by slot as the game's container packets do. same() keeps the client's own stack
        // while its item and count match.
        for (int i = 0; i < from.f_35974_.size(); i++) to.f_35974_.set(i, same(from.f_35974_.get(i), to.f_35974_.get(i)));
        for (int i = 0; i < from.f_35975_.size(); i++) to.f_35975_.set(i, same(from.f_35975_.get(i), to.f_35975_.get(i)));
        lp.m_21008_(InteractionHand.OFF_HAND, same(sp.m_21120_(InteractionHand.OFF_HAND), lp.m_21120_(InteractionHand.OFF_HAND)));
        if (sp.f_19864_) {
            lp.m_20256_(sp.m_20184_());
            sp.f_19864_ = false;
        }
        boolean dead = sp.m_21224_();
        if (dead && !wasDead && !(mc.f_91080_ instanceof DeathScreen)) mc.m_91152_(new DeathScreen(null, false));
        wasDead = dead;
    }

    private static ItemStack same(ItemStack server, ItemStack client) {
        if (server.m_41720_() == client.m_41720_() && server.m_41613_() == client.m_41613_()) return client;
        return server.m_41777_();
    }

    /** Each server entity of the player's level (other players too, as RemotePlayers) has a client copy of the same type and id that follows it. */
    private void mirror() {
        ClientLevel cl = mc.f_91073_;
        Level sl = cl.serverLevel();
        cl.syncTime();
        Set<Integer> seen = new HashSet<>();
        for (Entity e : sl.getAllEntities()) {
            if (e == sp || e.m_20148_().equals(playerId)) continue;
            Entity c = cl.m_6815_(e.m_19879_());
            if (c != null && !copies.contains(c)) continue;
            if (c != null && c.m_6095_() != e.m_6095_()) {
                c.m_146870_();
                cl.purgeRemovedEntities();
                c = null;
            }
            if (c == null) {
                c = e instanceof ServerPlayer p ? new RemotePlayer(cl, p.m_36316_()) : e.m_6095_().m_20615_(cl);
                if (c == null) continue;
                c.m_20234_(e.m_19879_());
                c.m_20084_(e.m_20148_());
                c.m_7678_(e.m_20185_(), e.m_20186_(), e.m_20189_(), e.m_146908_(), e.m_146909_());
                copyState(c, e);
                if (cl.addEntity(c, false)) copies.add(c);
            } else {
                c.m_6453_(e.m_20185_(), e.m_20186_(), e.m_20189_(), e.m_146908_(), e.m_146909_(), 1, false);
                copyState(c, e);
            }
            seen.add(e.m_19879_());
        }
        for (Entity c : List.copyOf(copies)) {
            if (!seen.contains(c.m_19879_())) c.m_146870_();
            if (c.m_213877_()) copies.remove(c);
        }
        cl.purgeRemovedEntities();
        if (sl instanceof ServerLevel s) s.entityEvents.clear();
    }

    private static void copyState(Entity c, Entity e) {
        c.m_20256_(e.m_20184_());
        c.m_20242_(e.m_20068_());
        c.m_5616_(e.m_6080_());
        c.m_20088_().assignValues(e.m_20088_());
        if (c instanceof LivingEntity lc && e instanceof LivingEntity le) {
            lc.f_20916_ = le.f_20916_;
            lc.f_20919_ = le.f_20919_;
            for (InteractionHand h : InteractionHand.values()) lc.m_21008_(h, same(le.m_21120_(h), lc.m_21120_(h)));
        }
    }

    /** The client tells the server where its player is and what it changed. */
    private void sendPlayer() {
        LocalPlayer lp = mc.f_91074_;
        sp.f_8906_.handleMovePlayer(lp.m_20185_(), lp.m_20186_(), lp.m_20189_(), lp.m_146908_(), lp.m_146909_(), lp.m_20096_());
        sp.m_20260_(lp.m_6144_());
        sp.m_6858_(lp.m_20142_());
        sp.m_150109_().f_35977_ = lp.m_150109_().f_35977_;
        if (lp.abilitiesChanged) {
            lp.abilitiesChanged = false;
            Abilities a = sp.m_150110_();
            a.f_35935_ = lp.m_150110_().f_35935_ && a.f_35936_;
        }
    }

    // ------------------------------------------------------------------ the tick

    public void tick() {
        if (mc == null) return;
        mc.runAllTasks();
        receive();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (mc.f_91080_ != null) mc.f_91080_.m_86600_();
        if (mc.f_91074_ != null && mc.f_91073_ != null && !mc.m_91104_()) {
            ticks++;
            for (int i = 0; i < 9; i++) {
                while (mc.f_91066_.f_92056_[i].m_90859_()) mc.f_91074_.m_150109_().f_35977_ = i;
            }
            syncSelf();
            mirror();
            mc.f_91073_.tickEntities();
            if (mc.f_91074_ != null && sp != null) sendPlayer();
        }
        mc.soundManager.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        for (KeyMapping k : tapped) k.m_7249_(false);
        tapped.clear();
        printShown();
    }

    // ------------------------------------------------------------------ the frame

    public void frame() {
        if (mc == null) return;
        receive();
        // The partial tick is fixed at 1, so every interpolation in the frame yields the latest
        // tick's positions and rotations. The game passes a fraction between ticks that depends on
        // frame timing.
        float pt = 1.0F;
        mc.frameTime = pt;
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, pt));
        LocalPlayer lp = mc.f_91074_;
        ClientLevel cl = mc.f_91073_;
        if (lp != null && cl != null) {
            renderLevel(lp, cl, pt);
            DistantHorizons.frame();
            pick(pt);
        }
        GuiGraphics g = new GuiGraphics();
        List<String> lines = new ArrayList<>();
        if (lp != null && !mc.f_91066_.f_92062_ && !bossBars.isEmpty()) {
            lines.add("[boss_bars]");
            for (ServerGamePacketListenerImpl.BossBar b : bossBars.values()) lines.add("  " + bossBarText(b));
        }
        if (lp != null && !mc.f_91066_.f_92062_) {
            for (Map.Entry<String, IGuiOverlay> o : ModLoader.OVERLAYS.entrySet()) {
                int from = g.ops.size();
                o.getValue().render(forgeGui, g, pt, mc.guiWidth, mc.guiHeight);
                if (g.ops.size() > from) {
                    lines.add("[" + o.getKey() + "]");
                    for (String row : rows(g.ops.subList(from, g.ops.size()), null)) lines.add("  " + row);
                    for (GuiGraphics.Op op : g.ops.subList(from, g.ops.size())) {
                        if (op.kind().equals("fill") && op.x() <= 0 && op.y() <= 0 && op.x2() >= mc.guiWidth && op.y2() >= mc.guiHeight)
                            lines.add(String.format("  (screen tint #%08X)", op.color()));
                    }
                }
            }
        }
        hud = lines;
        if (mc.f_91080_ != null) mc.f_91080_.m_88315_(new GuiGraphics(), -1, -1, pt);
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, pt));
    }

    /** The last frame's field of view and camera yaw, pitch and roll, after the mod's events. */
    public float[] lastView() { return lastView; }

    /** Vertices drawn in the last frame, per render type. */
    public Map<RenderType, Long> lastFrame() { return lastFrame; }

    /** Vertices the entity renderers drew in the last frame, per entity type (entities in view only). */
    public Map<net.minecraft.world.entity.EntityType<?>, Long> lastEntities() { return entityVertices; }

    /** The level as GameRenderer.renderLevel draws it, then the hands. */
    private void renderLevel(LocalPlayer lp, ClientLevel cl, float pt) {
        MultiBufferSource.BufferSource buffers = mc.renderBuffers.m_110104_();
        buffers.reset();
        entityVertices = new java.util.HashMap<>();
        Camera camera = mc.f_91063_.m_109153_();
        CameraType view = mc.f_91066_.m_92176_();
        float yaw = Mth.m_14179_(pt, lp.f_19859_, lp.m_146908_()), pitch = lp.m_5686_(pt);
        Vec3 eye = lp.m_20299_(pt);
        if (!view.m_90612_()) {
            if (view == CameraType.THIRD_PERSON_FRONT) {
                yaw += 180.0F;
                pitch = -pitch;
            }
            // The third-person camera casts one ray back 4 blocks and stops at 90% of the hit
            // distance. The game's Camera casts eight slightly offset rays and stops at the
            // nearest hit.
            Vec3 back = eye.m_82546_(Vec3.m_82498_(pitch, yaw).m_82490_(4.0));
            HitResult hit = cl.m_45547_(new ClipContext(eye, back, ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, lp));
            eye = hit.m_6662_() == HitResult.Type.MISS ? back : eye.m_82549_(hit.m_82450_().m_82546_(eye).m_82490_(0.9));
        }
        camera.setPosition(eye);
        camera.setRotation(yaw, pitch);
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(camera, pt, yaw, pitch, 0.0F);
        MinecraftForge.EVENT_BUS.post(angles);
        camera.setRotation(angles.getYaw(), angles.getPitch());
        mc.f_91060_.setCamera(Mth.m_14107_(eye.f_82479_) >> 4, Mth.m_14107_(eye.f_82481_) >> 4, mc.f_91066_.m_193772_());
        ModLoader.DISPATCHER.setCameraOrientation(new Quaternionf().rotationYXZ(
                -angles.getYaw() * DEG, angles.getPitch() * DEG, 0.0F));

        ComputeFovModifierEvent fovEvent = new ComputeFovModifierEvent(lp, 1.0F);
        MinecraftForge.EVENT_BUS.post(fovEvent);
        // The modifier applies in this frame at once; the game eases its FOV toward the event's
        // value over several ticks. ViewportEvent.ComputeFov is not posted here, unlike Forge's
        // client.
        float fov = mc.f_91066_.m_231837_().get() * fovEvent.getNewFovModifier();
        lastView = new float[] {fov, angles.getYaw(), angles.getPitch(), angles.getRoll()};
        float far = Math.max(mc.f_91066_.m_193772_() * 16.0F, 32.0F);
        Matrix4f projection = new Matrix4f().perspective(fov * DEG, mc.windowWidth / (float) mc.windowHeight, 0.05F, far * 4.0F);
        RenderSystem.setProjectionMatrix(projection, VertexSorting.f_276450_);
        PoseStack ps = new PoseStack();
        ps.m_252781_(Axis.f_252403_.m_252977_(angles.getRoll()));
        ps.m_252781_(Axis.f_252529_.m_252977_(angles.getPitch()));
        ps.m_252781_(Axis.f_252436_.m_252977_(angles.getYaw() + 180.0F));
        Frustum frustum = new Frustum(ps.m_85850_().m_252922_(), projection);
        frustum.m_113002_(eye.f_82479_, eye.f_82480_, eye.f_82481_);

        DimensionSpecialEffects effects = cl.m_104583_();
        Vec3 fogBase = new Vec3(0.7529412, 0.84705883, 1.0);
        if (effects != null) fogBase = effects.m_5927_(fogBase, 1.0F);
        ViewportEvent.ComputeFogColor fogColor = new ViewportEvent.ComputeFogColor(camera, pt,
                (float) fogBase.f_82479_, (float) fogBase.f_82480_, (float) fogBase.f_82481_);
        MinecraftForge.EVENT_BUS.post(fogColor);
        RenderSystem.setShaderFogColor(fogColor.getRed(), fogColor.getGreen(), fogColor.getBlue());
        fog(camera, pt, FogRenderer.FogMode.FOG_SKY, 0.0F, far);
        if (effects != null) effects.renderSky(cl, ticks, pt, ps, camera, projection, false, FogRenderer::m_109017_);
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_SKY, ps, pt, camera));
        fog(camera, pt, FogRenderer.FogMode.FOG_TERRAIN, far - Mth.m_14036_(far / 10.0F, 4.0F, 64.0F), far);

        for (Entity e : cl.getAllEntities()) {
            if (e == lp && view.m_90612_()) continue;
            renderEntity(e, eye, frustum, pt, ps, buffers);
        }
        buffers.m_109911_();
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, ps, pt, camera));
        if (effects != null) {
            effects.renderClouds(cl, ticks, pt, ps, eye.f_82479_, eye.f_82480_, eye.f_82481_, projection);
            effects.renderSnowAndRain(cl, ticks, pt, null, eye.f_82479_, eye.f_82480_, eye.f_82481_);
        }
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_LEVEL, ps, pt, camera));
        buffers.m_109911_();
        if (view.m_90612_() && !mc.f_91066_.f_92062_) renderHands(lp, pt, buffers);
        buffers.m_109911_();
        lastFrame = buffers.drawnVertices();
    }

    private void fog(Camera camera, float pt, FogRenderer.FogMode mode, float near, float far) {
        ViewportEvent.RenderFog e = new ViewportEvent.RenderFog(camera, pt, mode, near, far);
        if (MinecraftForge.EVENT_BUS.post(e)) {
            near = e.getNearPlaneDistance();
            far = e.getFarPlaneDistance();
        }
        RenderSystem.setShaderFogStart(near);
        RenderSystem.setShaderFogEnd(far);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void renderEntity(Entity e, Vec3 cam, Frustum frustum, float pt, PoseStack ps, MultiBufferSource buffers) {
        EntityRenderer r = e instanceof AbstractClientPlayer ? ModLoader.PLAYER_RENDERERS.get("default") : ModLoader.RENDERERS.get(e.m_6095_());
        if (r == null) return;
        Vec3 at = e.m_20318_(pt);
        if (!e.m_6783_(at.m_82557_(cam)) || !r.m_5523_(e, frustum, cam.f_82479_, cam.f_82480_, cam.f_82481_)) return;
        long before = buffers instanceof MultiBufferSource.BufferSource b ? b.vertexCount() : 0;
        ps.m_85836_();
        ps.m_85837_(at.f_82479_ - cam.f_82479_, at.f_82480_ - cam.f_82480_, at.f_82481_ - cam.f_82481_);
        r.m_7392_(e, Mth.m_14179_(pt, e.f_19859_, e.m_146908_()), pt, ps, buffers, light(e));
        ps.m_85849_();
        if (buffers instanceof MultiBufferSource.BufferSource b) entityVertices.merge(e.m_6095_(), b.vertexCount() - before, Long::sum);
    }

    private static int light(Entity e) {
        BlockPos pos = BlockPos.m_274446_(e.m_146892_());
        int block = e.m_6060_() ? 15 : e.m_9236_().m_45517_(LightLayer.BLOCK, pos);
        return LightTexture.m_109885_(block, e.m_9236_().m_45517_(LightLayer.SKY, pos));
    }

    /** First person: each hand (RenderHandEvent); an empty main hand shows the arm (RenderArmEvent). */
    private void renderHands(LocalPlayer lp, float pt, MultiBufferSource buffers) {
        int light = light(lp);
        for (InteractionHand hand : InteractionHand.values()) {
            PoseStack ps = new PoseStack();
            if (MinecraftForge.EVENT_BUS.post(new RenderHandEvent(hand, ps, buffers, light, pt))) continue;
            // Held items are never drawn in first person, and the bare arm is always the right
            // one. The game's hand renderer draws held items and uses the player's main arm side.
            if (hand != InteractionHand.MAIN_HAND || !lp.m_21120_(hand).m_41619_()) continue;
            if (MinecraftForge.EVENT_BUS.post(new RenderArmEvent(ps, buffers, light, lp, HumanoidArm.RIGHT))) continue;
            PlayerRenderer r = ModLoader.PLAYER_RENDERERS.get("default");
            if (r == null) continue;
            var model = r.m_7200_();
            model.f_102811_.m_104301_(ps, buffers.m_6299_(RenderType.m_110458_(lp.m_108560_())), light, OverlayTexture.f_118083_);
            model.f_103375_.m_104301_(ps, buffers.m_6299_(RenderType.m_110473_(lp.m_108560_())), light, OverlayTexture.f_118083_);
        }
    }

    // ------------------------------------------------------------------ what the crosshair targets

    /** GameRenderer.pick: the block along the look within reach, or a nearer entity whose box the look enters. */
    private HitResult pick(float pt) {
        LocalPlayer lp = mc.f_91074_;
        boolean creative = lp.m_7500_();
        double reach = creative ? 5.0 : 4.5;
        Vec3 eye = lp.m_20299_(pt), look = lp.m_20252_(pt);
        HitResult hit = lp.m_19907_(reach, pt, false);
        double entityReach = creative ? 6.0 : 3.0;
        double best = hit.m_6662_() == HitResult.Type.MISS ? entityReach * entityReach
                : Math.min(entityReach * entityReach, hit.m_82450_().m_82557_(eye));
        Vec3 end = eye.m_82549_(look.m_82490_(entityReach));
        AABB area = lp.m_20191_().m_82369_(look.m_82490_(entityReach)).m_82377_(1.0, 1.0, 1.0);
        Entity target = null;
        Vec3 where = null;
        for (Entity e : mc.f_91073_.m_6249_(lp, area, x -> !x.m_5833_() && x.m_6087_())) {
            AABB box = e.m_20191_().m_82400_(e.m_6143_());
            Optional<Vec3> clip = box.m_82371_(eye, end);
            double d = clip.map(v -> v.m_82557_(eye)).orElse(Double.MAX_VALUE);
            if (d < best) {
                best = d;
                target = e;
                where = clip.get();
            }
        }
        if (target != null) hit = new EntityHitResult(target, where);
        mc.f_91077_ = hit;
        mc.f_91076_ = target;
        return hit;
    }

    /** The server's side of the player's clicks, as the game's packets reach it. */
    private final class ServerClicks implements MultiPlayerGameMode.ServerSide {
        private Entity onServer(Entity copy) {
            return copy == null || sp == null ? null : sp.m_9236_().m_6815_(copy.m_19879_());
        }

        @Override
        public void attack(Entity target) {
            Entity e = onServer(target);
            if (e == null) return;
            sp.m_5706_(e);
            sp.m_6674_(InteractionHand.MAIN_HAND);
        }

        @Override
        public InteractionResult interact(Entity target, InteractionHand hand) {
            Entity e = onServer(target);
            return e == null ? InteractionResult.PASS : sp.m_36157_(e, hand);
        }

        @Override
        public InteractionResult useItemOn(InteractionHand hand, BlockHitResult hit) {
            return MultiPlayerGameMode.useItemOn(sp, hand, hit);
        }

        @Override
        public InteractionResult useItem(InteractionHand hand) {
            // No item cooldown is checked here. The game's server returns PASS for an item still
            // on cooldown.
            ItemStack stack = sp.m_21120_(hand);
            if (stack.m_41619_()) return InteractionResult.PASS;
            InteractionResultHolder<ItemStack> r = stack.m_41720_().m_7203_(sp.m_9236_(), sp, hand);
            if (r.m_19095_() != stack) sp.m_21008_(hand, r.m_19095_());
            return r.m_19089_();
        }

        @Override
        public void destroyBlock(BlockPos pos) {
            Level level = sp.m_9236_();
            BlockState state = level.m_8055_(pos);
            if (state.m_60795_()) return;
            if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, sp))) return;
            // The block breaks at once, with no mining progress over ticks. The held tool's wear
            // from mining is not applied, unlike the game's ServerPlayerGameMode.
            level.m_46953_(pos, !sp.m_7500_(), sp);
        }
    }

    // ------------------------------------------------------------------ typed lines

    /** Handles a line the client understands; false for any other line. */
    public boolean input(String line) {
        String[] w = line.trim().split("\\s+", 2);
        String rest = w.length > 1 ? w[1].trim() : "";
        switch (w[0]) {
            case "key" -> key(rest);
            case "use" -> use();
            case "attack" -> attack();
            case "look" -> look(rest);
            case "tooltip" -> {
                if (mc != null && mc.f_91074_ != null)
                    for (var l : mc.f_91074_.m_21205_().m_41651_(mc.f_91074_, net.minecraft.world.item.TooltipFlag.NORMAL)) out.print("  " + l.getString());
            }
            case "creative" -> {
                for (var tab : ForgeRegistry.<net.minecraft.world.item.CreativeModeTab>named(net.minecraft.core.registries.Registries.f_279569_.m_135782_()).getValues())
                    out.print(tab.m_40786_().getString() + ": " + String.join(", ", tab.m_260957_().stream().map(i -> i.m_41786_().getString()).toList()));
            }
            case "screen" -> printScreen();
            case "mods" -> {
                if (mc != null) mc.m_91152_(new net.minecraftforge.client.gui.ModListScreen(mc.f_91080_));
            }
            case "click" -> click(rest);
            case "type" -> type(rest);
            case "hud" -> {
                if (hud.isEmpty()) out.print("HUD: nothing drawn");
                else for (String l : hud) out.print(l);
            }
            default -> { return false; }
        }
        return true;
    }

    private boolean ready() {
        if (mc == null || mc.f_91074_ == null) out.print("Not in a world");
        else if (mc.f_91080_ != null) out.print("A screen is open (clicks go to it: screen, click <n>)");
        else return true;
        return false;
    }

    /**
     * key NAME [down|up]: a tap is down for one client tick (one click). While a screen is open the
     * key goes to the screen instead, as the game's keyboard handler does ("escape" and
     * key.keyboard.left|right|up|down|enter|tab|backspace go to the screen only).
     */
    private void key(String args) {
        String[] a = args.split("\\s+");
        if (a[0].isEmpty()) {
            out.print("Keys: " + String.join(" ", KeyMapping.ALL.keySet()));
            return;
        }
        Integer raw = RAW_KEYS.get(a[0].startsWith("key.keyboard.") ? a[0].substring(13) : a[0]);
        if (raw != null && (a[0].startsWith("key.keyboard.") || a[0].equals("escape"))) {
            if (mc != null && mc.f_91080_ != null) mc.f_91080_.m_7933_(raw, 0, 0);
            return;
        }
        KeyMapping k = KeyMapping.ALL.get(a[0]);
        if (k == null) k = KeyMapping.ALL.get("key." + a[0]);
        if (k == null) k = KeyMapping.ALL.get("key.ixsanix." + a[0]);
        if (k == null) {
            out.print("No key mapping " + a[0]);
            return;
        }
        String how = a.length > 1 ? a[1] : "tap";
        if (mc != null && mc.f_91080_ != null && !how.equals("up")) {
            // A key sent to an open screen carries scancode 0 and no modifiers, and a mapping
            // bound to a mouse button is ignored. The game's keyboard handler passes the real
            // scancode and modifiers.
            if (k.getKey().m_84868_() == InputConstants.Type.KEYSYM) mc.f_91080_.m_7933_(k.getKey().m_84873_(), 0, 0);
            return;
        }
        switch (how) {
            case "down" -> k.click();
            case "up" -> k.m_7249_(false);
            default -> {
                k.click();
                tapped.add(k);
            }
        }
    }

    /** Keys that reach an open screen by their GLFW code: {@code escape} or {@code key.keyboard.<name>}. */
    private static final Map<String, Integer> RAW_KEYS = Map.of("escape", 256, "enter", 257, "tab", 258,
            "backspace", 259, "right", 262, "left", 263, "down", 264, "up", 265);

    /** use: a right click on what the crosshair targets, or the held item in the air (each hand in turn). */
    private void use() {
        if (!ready()) return;
        LocalPlayer lp = mc.f_91074_;
        HitResult hit = pick(1.0F);
        for (InteractionHand hand : InteractionHand.values()) {
            InteractionResult r = InteractionResult.PASS;
            if (hit instanceof EntityHitResult eh) {
                // Only interact is tried on an entity. The game first calls interactAt with the
                // hit location and falls back to interact only if that does not consume the
                // action.
                r = mc.f_91072_.m_105226_(lp, eh.m_82443_(), hand);
            } else if (hit instanceof BlockHitResult bh && hit.m_6662_() == HitResult.Type.BLOCK) {
                r = mc.f_91072_.m_233732_(lp, hand, bh);
            }
            if (!r.m_19077_() && !lp.m_21120_(hand).m_41619_()) r = mc.f_91072_.m_233721_(lp, hand);
            if (r.m_19077_()) {
                if (r.m_19080_()) lp.m_6674_(hand);
                return;
            }
        }
    }

    /** attack: a left click on the targeted entity or block; in the air, LeftClickEmpty. */
    private void attack() {
        if (!ready()) return;
        LocalPlayer lp = mc.f_91074_;
        HitResult hit = pick(1.0F);
        if (hit instanceof EntityHitResult eh) {
            mc.f_91072_.m_105223_(lp, eh.m_82443_());
        } else if (hit instanceof BlockHitResult bh && hit.m_6662_() == HitResult.Type.BLOCK) {
            mc.f_91072_.m_105269_(bh.m_82425_(), bh.m_82434_());
        } else {
            MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickEmpty(lp));
        }
        lp.m_6674_(InteractionHand.MAIN_HAND);
    }

    private void look(String args) {
        if (mc == null || mc.f_91074_ == null) return;
        String[] a = args.split("\\s+");
        if (a.length < 2) {
            out.print("look <yaw> <pitch>");
            return;
        }
        LocalPlayer lp = mc.f_91074_;
        lp.m_146922_(Float.parseFloat(a[0]));
        lp.m_146926_(Float.parseFloat(a[1]));
        lp.f_19859_ = lp.m_146908_();
        lp.f_19860_ = lp.m_146909_();
        lp.m_5616_(lp.m_146908_());
    }

    /** screen: the open screen's title, its texts as its render draws them, its widgets (buttons numbered). */
    private void printScreen() {
        Screen s = mc == null ? null : mc.f_91080_;
        if (s == null) {
            out.print("No screen open");
            return;
        }
        GuiGraphics g = new GuiGraphics();
        s.m_88315_(g, -1, -1, 1.0F);
        out.print("Screen: " + s.getTitle().getString() + " (" + s.getClass().getSimpleName() + ")");
        for (String row : rows(g.ops, s)) out.print("  " + row);
        int n = 0;
        for (AbstractWidget wdg : s.children()) {
            if (!wdg.f_93624_) continue;
            if (wdg instanceof Button) {
                out.print("  [" + (++n) + "] " + wdg.getMessage().getString() + (wdg.f_93623_ ? "" : " (inactive)"));
            } else if (wdg instanceof EditBox box) {
                out.print("  [edit" + (box.isFocused() ? ", focused" : "") + "] " + box.getValue());
            }
        }
    }

    /** The visible buttons of the open screen, in order. */
    private List<Button> buttons() {
        List<Button> list = new ArrayList<>();
        if (mc != null && mc.f_91080_ != null) {
            for (AbstractWidget wdg : mc.f_91080_.children()) if (wdg.f_93624_ && wdg instanceof Button b) list.add(b);
        }
        return list;
    }

    /** click N: a left click at the middle of button N. */
    private void click(String args) {
        List<Button> list = buttons();
        int n;
        try {
            n = Integer.parseInt(args.trim());
        } catch (NumberFormatException e) {
            n = -1;
        }
        if (n < 1 || n > list.size()) {
            out.print(list.isEmpty() ? "No buttons" : "click 1.." + list.size());
            return;
        }
        Button b = list.get(n - 1);
        double x = b.getX() + b.getWidth() / 2.0, y = b.getY() + b.getHeight() / 2.0;
        Screen s = mc.f_91080_;
        if (!s.m_6375_(x, y, 0)) out.print("Button " + n + " did not take the click");
        else s.m_6348_(x, y, 0);
    }

    /** type TEXT: into the focused edit box, else the first one. */
    private void type(String text) {
        Screen s = mc == null ? null : mc.f_91080_;
        EditBox target = null;
        if (s != null) {
            for (AbstractWidget wdg : s.children()) {
                if (!(wdg instanceof EditBox box) || !wdg.f_93624_) continue;
                if (target == null || box.isFocused()) target = box;
                if (box.isFocused()) break;
            }
        }
        if (target == null) {
            out.print("No edit box");
            return;
        }
        s.setFocused(target);
        target.insertText(text);
    }

    /**
     * Texts drawn, as rows (same y, left to right; pieces drawn next to each other join up);
     * textures and items appear by name. A screen's button labels are left out (the buttons are
     * listed on their own).
     */
    private static List<String> rows(List<GuiGraphics.Op> ops, Screen screen) {
        Map<Integer, List<GuiGraphics.Op>> byY = new TreeMap<>();
        int fills = 0;
        for (GuiGraphics.Op op : ops) {
            if (!op.kind().equals("text") && !op.kind().equals("blit") && !op.kind().equals("item")) fills++;
            else if (op.text() != null && !op.text().isBlank() && (screen == null || !isLabel(screen, op)))
                byY.computeIfAbsent(op.y(), y -> new ArrayList<>()).add(op);
        }
        List<String> lines = new ArrayList<>();
        for (List<GuiGraphics.Op> row : byY.values()) {
            row.sort((a, b) -> Integer.compare(a.x(), b.x()));
            StringBuilder line = new StringBuilder();
            int end = Integer.MIN_VALUE;
            for (GuiGraphics.Op op : row) {
                String t = op.kind().equals("text") ? op.text() : "[" + (op.kind().equals("item") ? "item " : "") + op.text() + "]";
                if (line.length() > 0) line.append(op.x() - end <= 2 ? "" : op.x() - end <= 12 ? " " : "  ");
                line.append(t);
                end = Math.max(end, op.x2());
            }
            lines.add(line.toString());
        }
        if (fills > 0 && screen == null) lines.add("(" + fills + " fills)");
        return lines;
    }

    private static boolean isLabel(Screen screen, GuiGraphics.Op op) {
        for (AbstractWidget w : screen.children()) {
            if (w instanceof Button && w.getMessage().getString().equals(op.text())
                    && op.y() >= w.getY() && op.y() < w.getY() + w.getHeight()) return true;
        }
        return false;
    }
}
