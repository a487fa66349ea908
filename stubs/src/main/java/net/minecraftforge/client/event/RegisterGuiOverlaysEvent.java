// Plain stand-in for net.minecraftforge.client.event.RegisterGuiOverlaysEvent of Forge 47, made for this project.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

/** Fired on the mod bus; the overlays registered are kept in OVERLAYS (drawing order) for the client to render. */
public class RegisterGuiOverlaysEvent extends Event {
    public static final Map<String, IGuiOverlay> OVERLAYS = new LinkedHashMap<>();
    public void registerAboveAll(String id, IGuiOverlay overlay) { OVERLAYS.put(id, overlay); }
}
