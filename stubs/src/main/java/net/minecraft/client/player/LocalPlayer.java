// Stand-in for Minecraft's LocalPlayer (not the real class): only what the mod calls.
package net.minecraft.client.player;

import java.util.ArrayDeque;
import java.util.Queue;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameType;

/**
 * The client's own player: moved by client physics from the movement keys (forward/back/left/
 * right, jump, sneak, sprint; double-tapping jump toggles flight when the player may fly).
 */
public class LocalPlayer extends AbstractClientPlayer {
    /** connection */
    public final ClientPacketListener f_108617_;
    /**
     * What the GUI shows, oldest first: chat lines and action-bar lines (overlay). The launcher
     * prints and removes them.
     */
    public final Queue<Shown> shown = new ArrayDeque<>();
    /** onUpdateAbilities was called: the client tells the server its abilities (flying). */
    public boolean abilitiesChanged;
    /** The game mode the server gave this player (the client's PlayerInfo). */
    public GameType gameMode = GameType.SURVIVAL;
    private int jumpTriggerTime;
    private boolean wasJumpDown;

    public record Shown(Component text, boolean overlay) { }

    public LocalPlayer(ClientLevel level, GameProfile profile, ClientPacketListener connection) {
        super(level, profile);
        this.f_108617_ = connection;
    }

    /** displayClientMessage */
    @Override
    public void m_5661_(Component text, boolean overlay) {
        shown.add(new Shown(text, overlay));
    }

    /** The local player is moved here, by the client. */
    @Override
    public boolean m_6109_() { return true; }

    @Override
    public void m_6885_() { abilitiesChanged = true; }

    /** isSpectator */
    @Override
    public boolean m_5833_() { return gameMode == GameType.SPECTATOR; }

    /** aiStep: the movement keys become the movement input, then the living aiStep moves the player. */
    @Override
    public void m_8107_() {
        Minecraft mc = Minecraft.m_91087_();
        boolean free = mc != null && mc.f_91080_ == null;
        Options o = mc == null ? null : mc.f_91066_;
        boolean fwd = free && o.f_92085_.m_90857_(), back = free && o.f_92087_.m_90857_();
        boolean left = free && o.f_92086_.m_90857_(), right = free && o.f_92088_.m_90857_();
        boolean jump = free && o.f_92089_.m_90857_(), sneak = free && o.f_92090_.m_90857_();
        zza = (fwd ? 1.0F : 0.0F) - (back ? 1.0F : 0.0F);
        f_20900_ = (left ? 1.0F : 0.0F) - (right ? 1.0F : 0.0F);
        m_20260_(sneak);
        if (sneak) {
            zza *= 0.3F;
            f_20900_ *= 0.3F;
        }
        if (free && o.f_92091_.m_90857_() && fwd && !sneak) m_6858_(true);
        else if (!fwd || f_19862_) m_6858_(false);
        if (jumpTriggerTime > 0) jumpTriggerTime--;
        boolean pressed = false;
        while (o != null && o.f_92089_.m_90859_()) pressed = free;
        if ((pressed || jump && !wasJumpDown) && m_150110_().f_35936_) {
            if (jumpTriggerTime == 0) {
                jumpTriggerTime = 7;
            } else {
                m_150110_().f_35935_ = !m_150110_().f_35935_;
                m_6885_();
                jumpTriggerTime = 0;
            }
        }
        wasJumpDown = jump;
        boolean flying = m_150110_().f_35935_;
        if (flying && !m_20159_()) {
            int up = (jump ? 1 : 0) - (sneak ? 1 : 0);
            if (up != 0) m_20256_(m_20184_().m_82520_(0.0, up * 0.15, 0.0));
            m_6862_(false);
        } else {
            m_6862_(jump);
        }
        m_5616_(m_146908_());
        super.m_8107_();
        if (flying && m_20096_() && !m_150110_().f_35937_) {
            m_150110_().f_35935_ = false;
            m_6885_();
        }
    }
}
