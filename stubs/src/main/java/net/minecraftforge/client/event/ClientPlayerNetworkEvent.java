// Plain stand-in for net.minecraftforge.client.event.ClientPlayerNetworkEvent of Forge 47, made for this project.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    /** Fired on the Forge bus when the client leaves the world. */
    public static class LoggingOut extends ClientPlayerNetworkEvent { public LoggingOut() {} }
}
