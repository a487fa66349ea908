// Plain stand-in for net.minecraftforge.client.event.RegisterClientReloadListenersEvent of Forge 47, made for this project.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.eventbus.api.Event;

/** Fired on the mod bus; LISTENERS keeps the reload listeners (nothing reloads resources here). */
public class RegisterClientReloadListenersEvent extends Event {
    public static final List<ResourceManagerReloadListener> LISTENERS = new ArrayList<>();
    public void registerReloadListener(ResourceManagerReloadListener reloadListener) { LISTENERS.add(reloadListener); }
}
