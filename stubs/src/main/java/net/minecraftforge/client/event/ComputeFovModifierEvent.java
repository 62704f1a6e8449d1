// Stand-in for Forge's ComputeFovModifierEvent (not the real class): only what the mod calls.
package net.minecraftforge.client.event;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public class ComputeFovModifierEvent extends Event {
    private final Player player;
    private float newFovModifier;

    public ComputeFovModifierEvent(Player player, float fovModifier) {
        this.player = player;
        this.newFovModifier = fovModifier;
    }

    public Player getPlayer() { return player; }

    public float getNewFovModifier() { return newFovModifier; }

    public void setNewFovModifier(float modifier) { newFovModifier = modifier; }
}
