// Stand-in for Forge's MinecraftForge (not the real class): only what the mod calls.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** The game's bus: ticks, entities, players, levels, server lifecycle. */
    public static final IEventBus EVENT_BUS = new EventBus("forge");
}
