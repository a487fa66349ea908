/*
 * Registers a client inspect key (O by default). At the end of each client tick it drains that
 * key's presses and sends an inspect control packet for the hand holding a portal gun. A local
 * cooldown of the same length as the server's limits repeated sends.
 */
package dev.gallevo;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "gallevo", value = Dist.CLIENT)
public final class PortalWeaponClient {
    static final KeyMapping INSPECT = new KeyMapping("key.gallevo.inspect_weapon", InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_O, "key.categories.gallevo");
    private static int cooldown;

    @Mod.EventBusSubscriber(modid = "gallevo", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        @SubscribeEvent
        public static void keys(RegisterKeyMappingsEvent event) {
            event.register(INSPECT);
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft client = Minecraft.m_91087_();
        // With no player or level, the cooldown resets and queued presses are discarded, so they
        // cannot fire after joining a world.
        if (client.f_91074_ == null || client.f_91073_ == null) {
            cooldown = 0;
            while (INSPECT.m_90859_()) {
            }
            return;
        }
        // The countdown drops once per tick, so after a send 60 ticks pass before the next.
        if (cooldown > 0) cooldown--;
        while (INSPECT.m_90859_()) {
            // Skipped presses are still consumed by the loop, so presses made while a screen is
            // open, a story runs, an item is in use or the cooldown is active are dropped rather
            // than queued.
            if (client.f_91080_ != null || StoryClient.active || client.f_91074_.m_6117_() || cooldown > 0) continue;
            // The main hand wins when both hands hold a portal gun.
            int hand = Gallevo.isPortalGun(client.f_91074_.m_21205_()) ? 0
                    : Gallevo.isPortalGun(client.f_91074_.m_21206_()) ? 1 : -1;
            if (hand < 0) continue;
            Gallevo.CHANNEL.sendToServer(new Gallevo.PortalControlPacket(3, hand));
            // The server enforces its own cooldown, and this local one only avoids sending packets
            // it would refuse.
            cooldown = PortalWeaponActions.INSPECT_COOLDOWN;
        }
    }

    private PortalWeaponClient() {
    }
}
