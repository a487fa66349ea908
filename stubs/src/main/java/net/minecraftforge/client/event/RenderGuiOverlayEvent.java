// Plain stand-in for net.minecraftforge.client.event.RenderGuiOverlayEvent of Forge 47, made for this project.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class RenderGuiOverlayEvent extends Event {
    @Cancelable
    public static class Pre extends RenderGuiOverlayEvent { public Pre() {} }
}
