// Stand-in for Minecraft's LocalPlayer (not the real class): only what the mod calls.
package net.minecraft.client.player;

import java.util.ArrayDeque;
import java.util.Queue;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;

public class LocalPlayer extends AbstractClientPlayer {
    /** connection */
    public final ClientPacketListener f_108617_;
    /**
     * What the GUI shows, oldest first: chat lines and action-bar lines (overlay). The launcher
     * prints and removes them.
     */
    public final Queue<Shown> shown = new ArrayDeque<>();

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
}
