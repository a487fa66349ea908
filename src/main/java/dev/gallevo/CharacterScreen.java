/*
 * Shows a role-picking screen, tied to a key mapping registered on the mod bus, with two cards
 * that each draw a live-posed Rick or Morty model and three buttons that send a choice to the
 * server and close the screen. m_7856_ computes the layout fields from the screen size and reads
 * the player's current role from Gallevo.CLIENT_ROLES, and m_88315_ reuses both. The two preview
 * models are built lazily on first draw and kept in static fields until clearModels() drops them,
 * after which the next draw rebuilds them.
 */
package dev.gallevo;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "gallevo", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class CharacterScreen extends Screen {
    public static final KeyMapping OPEN = new KeyMapping("key.gallevo.character", InputConstants.Type.KEYSYM,
            InputConstants.KEY_V, "key.categories.gallevo");
    /**
     * Shared by every instance of the screen; both models are built on the first card drawn while
     * a local player exists.
     */
    private static CharacterModel<Player> rick, morty;
    private int x, y, w, h;
    /**
     * Matches a card's role string to highlight it; while it is empty, no card is highlighted.
     */
    private String selection = "";

    public CharacterScreen() {
        super(Component.m_237113_("ВЫБОР ПЕРСОНАЖА"));
    }

    @SubscribeEvent
    public static void keys(RegisterKeyMappingsEvent event) {
        event.register(OPEN);
    }

    static void clearModels() {
        rick = null;
        morty = null;
    }

    @Override
    protected void m_7856_() {
        // The panel fits inside a 410 by 286 box, keeping margins of 12 and 8 per side: on a 300
        // by 200 screen it is 276 by 184 at (12, 8).
        w = Math.min(410, f_96543_ - 24);
        h = Math.min(286, f_96544_ - 16);
        x = (f_96543_ - w) / 2;
        y = (f_96544_ - h) / 2;
        // cw equals the card width used when rendering, so each pick button sits under its card,
        // inset 8 pixels on each side, while the skin button is centred on the bottom edge.
        int cw = (w - 36) / 2, bx = x + 12, by = y + h - 47;
        m_142416_(Button.m_253074_(Component.m_237113_("Выбрать Рика"), b -> choose(0))
                .m_252987_(bx + 8, by, cw - 16, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Выбрать Морти"), b -> choose(1))
                .m_252987_(bx + cw + 20, by, cw - 16, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Обычный скин"), b -> choose(2))
                .m_252987_(x + w / 2 - 63, y + h - 23, 126, 18).m_253136_());
        if (f_96541_.f_91074_ != null) selection = Gallevo.CLIENT_ROLES.getOrDefault(f_96541_.f_91074_.m_20148_(), "");
    }

    void choose(int c) {
        // Choice 0 is Rick, 1 is Morty and 2 is the regular skin. The screen closes right after
        // sending, without waiting for any reply.
        Gallevo.CHANNEL.sendToServer(new Gallevo.SelectRolePacket(c));
        m_7379_();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        m_280273_(g);
        g.m_280509_(x, y, x + w, y + h, -266854361);
        g.m_280509_(x, y, x + w, y + 3, -8800933);
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, y + 13, 0xEDF1E9);
        g.m_280137_(f_96547_, OPEN.m_90863_().getString() + " — сменить персонажа в любой момент",
                f_96543_ / 2, y + 29, 0x9CAEB4);
        int cw = (w - 36) / 2;
        // The cards span from y+48 to y+h-52, which leaves the bottom 52 pixels for the buttons.
        card(g, x + 12, y + 48, cw, h - 100, "РИК САНЧЕЗ", "rick", true, partial);
        card(g, x + 24 + cw, y + 48, cw, h - 100, "МОРТИ СМИТ", "morty", false, partial);
        super.m_88315_(g, mx, my, partial);
    }

    void card(GuiGraphics g, int cx, int cy, int cw, int ch, String label, String role, boolean isRick, float t) {
        boolean selected = role.equals(selection);
        g.m_280509_(cx, cy, cx + cw, cy + ch, selected ? -13811145 : -14340296);
        g.m_280509_(cx, cy, cx + cw, cy + 1, selected ? -7684750 : -12233892);
        g.m_280137_(f_96547_, label, cx + cw / 2, cy + 8, isRick ? -4136984 : -1780623);
        // Without a local player, only the frame and label are drawn, because posing the model
        // reads the player's tick count.
        if (f_96541_.f_91074_ == null) return;
        // Both models are built together, so checking rick alone also covers morty.
        if (rick == null) {
            rick = new CharacterModel<>(f_96541_.m_167973_().m_171103_(Client.RICK), true);
            morty = new CharacterModel<>(f_96541_.m_167973_().m_171103_(Client.MORTY), false);
        }
        CharacterModel<Player> model = isRick ? rick : morty;
        float age = f_96541_.f_91074_.f_19797_ + t;
        // Fixed flags and arm poses, plus zero walk, speed, yaw and pitch, give a standing idle in
        // which only age-driven bones such as wrists, jaw and eyes move.
        model.f_102817_ = false;
        model.f_102609_ = false;
        model.f_102610_ = false;
        model.f_102608_ = 0;
        model.f_102815_ = HumanoidModel.ArmPose.EMPTY;
        model.f_102816_ = model.f_102815_;
        model.m_6973_(f_96541_.f_91074_, 0, 0, age, 0, 0);
        // Size follows card height, capped at 61, and Morty is drawn 13% smaller: a card height of
        // 186 gives (186-35)/2.2 ≈ 68.6, which is capped to 61, so Morty uses about 53.
        float size = Math.min(61, (ch - 35) / 2.2F);
        if (!isRick) size *= 0.87F;
        g.m_280262_();
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(cx + cw / 2f, cy + 28 + size * 0.62F, 100);
        g.m_280168_().m_85841_(size, size, -size);
        // The model turns slowly around a -28 degree base and swings up to 10 degrees either way
        // as age grows.
        g.m_280168_().m_252781_(Axis.f_252436_.m_252977_(-28 + (float) Math.sin(age * 0.012) * 10));
        RenderSystem.enableDepthTest();
        Lighting.m_166384_();
        RenderSystem.setShaderLights(new Vector3f(-0.25F, -0.4F, 1).normalize(),
                new Vector3f(0.65F, 0.1F, -0.6F).normalize());
        // The texture path comes from the role string, so the two cards resolve to
        // textures/entity/rick.png and textures/entity/morty.png.
        model.m_7695_(g.m_280168_(), g.m_280091_().m_6299_(RenderType.m_110458_(
                        Gallevo.id("textures/entity/" + role + ".png"))), 15728880, OverlayTexture.f_118083_,
                1, 1, 1, 1);
        g.m_280262_();
        Lighting.m_84931_();
        g.m_280168_().m_85849_();
    }
}
