// Stand-in for Minecraft's RemotePlayer (not the real class): only what the mod calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

/** Another player as this client sees it: moved only by what the server says (lerped in aiStep). */
public class RemotePlayer extends AbstractClientPlayer {
    public RemotePlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    /** displayClientMessage: messages for another player are not shown on this client. */
    @Override
    public void m_5661_(Component text, boolean overlay) { }
}
