// Stand-in for Minecraft's Minecraft (not the real class): only what the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;

/** The client. The launcher creates it and fills the fields it has parts for. */
public class Minecraft {
    /** ON_OSX */
    public static final boolean f_91002_ = false;

    private static Minecraft instance;

    public final File f_91069_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final Gui f_91065_ = new Gui(this);
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public GameRenderer f_91063_;
    public LevelRenderer f_91060_;
    public MultiPlayerGameMode f_91072_;
    /** crosshairPickEntity / hitResult: what the crosshair targets. */
    public Entity f_91076_;
    public HitResult f_91077_;

    public MinecraftServer singleplayerServer;
    public TextureManager textureManager;
    public ResourceProvider resourceManager = ResourceProvider.classpath("assets");
    public RenderBuffers renderBuffers = new RenderBuffers();
    public RenderTarget mainRenderTarget;
    public BlockRenderDispatcher blockRenderer;
    public final SoundManager soundManager = new SoundManager();
    public final ToastComponent toasts = new ToastComponent();
    public final WorldOpenFlows worldOpenFlows = new WorldOpenFlows();

    /** Window size in pixels, and the GUI size after the GUI scale. */
    public int windowWidth = 854, windowHeight = 480;
    public int guiWidth, guiHeight;
    /** Partial tick of the frame being drawn. */
    public float frameTime;
    public boolean running = true;

    private final Thread gameThread;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public Minecraft(File gameDirectory) {
        this.f_91069_ = gameDirectory;
        this.gameThread = Thread.currentThread();
        instance = this;
        m_5741_();
    }

    public static Minecraft m_91087_() { return instance; }

    /** Opens a screen (null closes it; with no level the title screen shows instead). */
    public void m_91152_(Screen screen) {
        if (f_91080_ != null) f_91080_.removed();
        if (screen == null && f_91073_ == null) screen = new TitleScreen();
        f_91080_ = screen;
        if (screen != null) {
            KeyMapping.releaseAll();
            screen.init(this, guiWidth, guiHeight);
        }
    }

    /** A pause screen pauses the game in single player. */
    public boolean m_91104_() {
        return singleplayerServer != null && f_91080_ != null && f_91080_.m_7043_();
    }

    public MinecraftServer m_91092_() { return singleplayerServer; }

    public TextureManager m_91097_() { return textureManager; }

    public ResourceProvider m_91098_() { return resourceManager; }

    public SoundManager m_91106_() { return soundManager; }

    public RenderBuffers m_91269_() { return renderBuffers; }

    public BlockRenderDispatcher m_91289_() { return blockRenderer; }

    public float m_91296_() { return frameTime; }

    public ToastComponent m_91300_() { return toasts; }

    public RenderTarget m_91385_() { return mainRenderTarget; }

    public WorldOpenFlows m_231466_() { return worldOpenFlows; }

    /** stop(): the game loop ends. */
    public void m_91395_() { running = false; }

    /** resizeDisplay(): the GUI size follows the window and the GUI scale; the screen is laid out again. */
    public void m_5741_() {
        int scale = guiScale();
        guiWidth = (int) Math.ceil(windowWidth / (double) scale);
        guiHeight = (int) Math.ceil(windowHeight / (double) scale);
        if (f_91080_ != null) f_91080_.init(this, guiWidth, guiHeight);
    }

    /** The GUI scale: the option, or (0 = auto) the largest that leaves at least 320x240. */
    public int guiScale() {
        int opt = f_91066_.m_231928_().get();
        int s = 1;
        while ((opt == 0 || s < opt) && windowWidth / (s + 1) >= 320 && windowHeight / (s + 1) >= 240) s++;
        return s;
    }

    /** Runs the task now on the game thread, or queues it for runAllTasks() from another thread. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == gameThread) task.run();
        else tasks.add(task);
    }

    public void runAllTasks() {
        Runnable r;
        while ((r = tasks.poll()) != null) r.run();
    }
}
