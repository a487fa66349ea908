/*
 * Client-side controls for the portal gun: two key bindings (P and C by default) and a timer
 * settings screen. Key registration also attaches the per-tick listener, which turns key presses
 * into control packets for the server, while open shows the screen, whose buttons send further
 * packets. Action 0 closes the player's portal pair, 1 asks for settings and 2 carries a seconds
 * value to save as the timer.
 */
package dev.gallevo;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "gallevo", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class PortalControls {
    public static final KeyMapping SETTINGS = new KeyMapping(
            "key.gallevo.portal_settings", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_P, "key.categories.gallevo");
    public static final KeyMapping CLOSE = new KeyMapping(
            "key.gallevo.portal_close", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_C, "key.categories.gallevo");

    @SubscribeEvent
    public static void keys(RegisterKeyMappingsEvent e) {
        e.register(SETTINGS);
        e.register(CLOSE);
        // The tick listener goes on the game event bus, not the mod bus this class subscribes to,
        // so it is attached by hand during key registration.
        MinecraftForge.EVENT_BUS.addListener(Events::tick);
    }

    public static void open(int seconds) {
        Minecraft mc = Minecraft.m_91087_();

        // Without a local player holding a portal gun the call does nothing and no screen opens.
        if (mc.f_91074_ != null && Gallevo.holdsPortalGun(mc.f_91074_)) {
            mc.m_91152_(new Settings(seconds));
        }
    }

    public static class Events {
        public static void tick(TickEvent.ClientTickEvent e) {
            if (e.phase != TickEvent.Phase.END) {
                return;
            }

            Minecraft mc = Minecraft.m_91087_();
            // Both keys are polled before the checks below, so presses made while a screen is open
            // or no gun is held are dropped instead of firing later.
            boolean settings = SETTINGS.m_90859_();
            boolean close = CLOSE.m_90859_();

            if (mc.f_91074_ == null || mc.f_91080_ != null || !Gallevo.holdsPortalGun(mc.f_91074_)) {
                return;
            }

            if (close) {
                Gallevo.CHANNEL.sendToServer(new Gallevo.PortalControlPacket(0, 0));
            }

            if (settings) {
                Gallevo.CHANNEL.sendToServer(new Gallevo.PortalControlPacket(1, 0));
            }
        }
    }

    static class Settings extends Screen {
        private final int initialSeconds;
        private EditBox timer;
        private Button save;
        private int x;
        private int y;

        Settings(int seconds) {
            super(Component.m_237113_("ПОРТАЛЬНАЯ ПУШКА • ТАЙМЕР"));
            initialSeconds = seconds;
        }

        @Override
        public boolean m_7043_() {
            return false;
        }

        /**
         * The box accepts only digits and at most 3 characters, so parsing fits an int; an empty
         * box yields -1, which valid rejects.
         */
        int value() {
            try {
                return Integer.parseInt(timer.m_94155_());
            } catch (NumberFormatException ex) {
                return -1;
            }
        }

        boolean valid() {
            return value() >= Gallevo.MIN_PORTAL_SECONDS && value() <= Gallevo.MAX_PORTAL_SECONDS;
        }

        @Override
        protected void m_7856_() {
            // Centers a 300 by 188 panel; every widget and text line is placed relative to x and
            // y.
            x = f_96543_ / 2 - 150;
            y = f_96544_ / 2 - 94;
            timer = new EditBox(f_96547_, x + 100, y + 55, 100, 20,
                    Component.m_237113_("Время жизни, секунды"));
            timer.m_94199_(3);
            timer.m_94153_(s -> s.matches("[0-9]*"));
            timer.m_94144_(Integer.toString(initialSeconds));
            m_142416_(timer);
            save = m_142416_(Button.m_253074_(Component.m_237113_("Сохранить таймер"), b -> {
                if (valid()) {
                    Gallevo.CHANNEL.sendToServer(new Gallevo.PortalControlPacket(2, value()));
                    // The screen closes only after a valid value is sent; an invalid one leaves it
                    // open.
                    m_7379_();
                }
            }).m_252987_(x + 20, y + 120, 260, 20).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_("Закрыть мою пару порталов"), b -> {
                Gallevo.CHANNEL.sendToServer(new Gallevo.PortalControlPacket(0, 0));
                m_7379_();
            }).m_252987_(x + 20, y + 145, 260, 20).m_253136_());
            m_264313_(timer);
        }

        @Override
        public void m_88315_(GuiGraphics gg, int mx, int my, float partial) {
            m_280273_(gg);
            gg.m_280509_(x, y, x + 300, y + 188, 0xF0182027);
            gg.m_280509_(x, y, x + 300, y + 3, 0xFF79B55B);
            gg.m_280653_(f_96547_, f_96539_, f_96543_ / 2, y + 15, 0xEDF1E9);
            gg.m_280653_(f_96547_, Component.m_237113_("Время жизни новой пары, секунды"), f_96543_ / 2, y + 38, 0xB7CBC0);
            gg.m_280653_(f_96547_, Component.m_237113_("От 5 до 300 • по умолчанию 30"), f_96543_ / 2, y + 83,
                    valid() ? 0x9CAEB4 : 0xF28A7D);
            gg.m_280653_(f_96547_, Component.m_237113_("Открытая пара сохраняет свой таймер"), f_96543_ / 2, y + 99, 0x9CAEB4);
            // The save button's active state is recomputed from valid() every frame, so it follows
            // each edit.
            save.f_93623_ = valid();
            super.m_88315_(gg, mx, my, partial);
            gg.m_280653_(f_96547_, Component.m_237113_("Esc — отмена"), f_96543_ / 2, y + 173, 0x82958E);
        }
    }
}
