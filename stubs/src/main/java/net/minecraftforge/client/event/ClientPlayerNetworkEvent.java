// Stand-in for Forge's ClientPlayerNetworkEvent (not the real class): only what the mod calls.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    /** The client leaves its world (disconnect or quit). */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
