/*
 * Tracks which players are transformed on this client and draws those players with a custom
 * jointed model instead of the normal player body. State messages from the server fill STATES and
 * write the flag into each player's persistent data; tick copies it onto player entities that were
 * not loaded when the message came. The render handlers read that flag, cancel the normal drawing
 * and pose and draw Model, which is built from the JSON rig registered in PickleSetup. Key presses
 * only send a Toggle request, and the server decides the outcome. Logging out clears STATES and
 * model.
 */
package dev.gallevo;

import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "gallevo", value = Dist.CLIENT)
public final class PickleClient
{
    static final ModelLayerLocation LAYER = new ModelLayerLocation(Gallevo.id("pickle_rick"), "main");
    // 85 = GLFW key code for U
    static final KeyMapping KEY = new KeyMapping("key.gallevo.pickle", 85, "key.categories.gallevo");
    /**
     * Last flag received for each player UUID. It is kept even when that player's entity is not in
     * the client world yet, so tick can apply it once the entity appears.
     */
    static final Map<UUID, Boolean> STATES = new HashMap<>();
    /**
     * Built on first use by draw or hand from the baked LAYER. It is set back to null on logout,
     * so the next draw builds it again.
     */
    static Model model;

    /**
     * Runs on the client main thread, queued by PickleNetwork.State.handle. The flag goes into
     * STATES first, so a player who is not loaded yet still gets it later from tick.
     */
    public static void accept(PickleNetwork.State s)
    {
        STATES.put(s.owner(), s.active());
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null)
        {
            Player p = mc.f_91073_.m_46003_(s.owner());
            if (p != null)
            {
                // This is the same persistent flag that PickleSystem.active reads, so the render
                // handlers see the new state on the next frame.
                p.getPersistentData().m_128379_(PickleSystem.KEY, s.active());
                p.m_6210_();
            }
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent e)
    {
        if (e.phase != TickEvent.Phase.END)
        {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null)
        {
            return;
        }

        // Each pass of the loop consumes one queued press. Presses made while a screen is open or
        // StoryClient is active are consumed without sending anything, so they are not replayed
        // later.
        while (KEY.m_90859_())
        {
            if (mc.f_91080_ == null && !StoryClient.active)
            {
                Gallevo.CHANNEL.sendToServer(new PickleNetwork.Toggle());
            }
        }

        // Reapply synced states to player entities that did not have them yet
        for (AbstractClientPlayer p : mc.f_91073_.m_6907_())
        {
            Boolean active = STATES.get(p.m_20148_());
            // The flag is written only when it differs from the entity's, so the entity refresh
            // does not run every tick. For example, STATES says true while the entity still reads
            // false, so true is written once and the entity is refreshed.
            if (active != null && active != PickleSystem.active(p))
            {
                p.getPersistentData().m_128379_(PickleSystem.KEY, active);
                p.m_6210_();
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void player(RenderPlayerEvent.Pre e)
    {
        // Cancelling stops the normal player model for a transformed player, and draw renders the
        // substitute into the same pose stack and buffers.
        if (!PickleSystem.active(e.getEntity()))
        {
            return;
        }
        e.setCanceled(true);
        draw(e.getEntity(), e.getPartialTick(), e.getPoseStack(), e.getMultiBufferSource(), e.getPackedLight());
    }

    public static void draw(Player p, float partial, PoseStack ps, MultiBufferSource buffers, int light)
    {
        Minecraft mc = Minecraft.m_91087_();
        if (p.m_20145_() || p.m_5833_())
        {
            return;
        }
        if (model == null)
        {
            model = new Model(mc.m_167973_().m_171103_(LAYER));
        }

        // The animation inputs are walk position and speed interpolated by the partial tick, age
        // plus the partial tick for smooth idle motion, head yaw minus body yaw so the body twists
        // toward where the head looks, and pitch.
        model.m_6973_(p, p.f_267362_.m_267590_(partial), p.f_267362_.m_267711_(partial), p.f_19797_ + partial,
            Mth.m_14189_(partial, p.f_20886_, p.f_20885_) - Mth.m_14189_(partial, p.f_19859_, p.m_146908_()),
            p.m_146909_());

        ps.m_85836_();
        // The rotation turns the model to the interpolated body yaw. The scale flips X and Y and
        // shrinks to 70%, so the later translate of -1.5 in scaled units moves the model 1.05
        // blocks along world Y.
        ps.m_252781_(Axis.f_252436_.m_252977_(180.0f - Mth.m_14189_(partial, p.f_19859_, p.m_146908_())));
        ps.m_85841_(-0.7f, -0.7f, 0.7f);
        ps.m_85837_(0.0, -1.5, 0.0);
        model.m_7695_(ps, buffers.m_6299_(RenderType.m_110458_(Gallevo.id("textures/entity/pickle_rick.png"))),
            light, OverlayTexture.f_118083_, 1.0f, 1.0f, 1.0f, 1.0f);

        // The held item is placed through the arm and then the claw transform, so it follows the
        // animated arm. The display context is the right-hand one even when the main arm is the
        // left.
        if (!p.m_21205_().m_41619_())
        {
            ps.m_85836_();
            ModelPart arm = model.root.m_171324_(p.m_5737_() == HumanoidArm.RIGHT ? "right_arm" : "left_arm");
            arm.m_104299_(ps);
            arm.m_171324_(p.m_5737_() == HumanoidArm.RIGHT ? "right_claw" : "left_claw").m_104299_(ps);
            ps.m_252781_(Axis.f_252529_.m_252977_(-90.0f));
            ps.m_252781_(Axis.f_252436_.m_252977_(180.0f));
            ps.m_85837_(0.0, 0.12, -0.06);
            mc.m_91291_().m_269491_(p, p.m_21205_(), ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
                false, ps, buffers, p.m_9236_(), light, OverlayTexture.f_118083_, p.m_19879_());
            ps.m_85849_();
        }
        // This pop balances the push before the body transform, so the caller's shared pose stack
        // is left as it was.
        ps.m_85849_();
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void hand(RenderHandEvent e)
    {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer p = mc.f_91074_;
        if (p == null || !PickleSystem.active(p))
        {
            return;
        }
        e.setCanceled(true);
        if (model == null)
        {
            model = new Model(mc.m_167973_().m_171103_(LAYER));
        }

        PoseStack ps = e.getPoseStack();
        // sign is +1 when the drawn hand is on the right. The main hand uses the player's main arm
        // and the off hand uses the opposite arm. For a left-handed player, MAIN_HAND gives LEFT,
        // so sign is -1 and the offset is -0.46.
        int sign = (e.getHand() == InteractionHand.MAIN_HAND ? p.m_5737_() : p.m_5737_().m_20828_()) == HumanoidArm.RIGHT ? 1 : -1;
        ps.m_85836_();
        // Equip progress lowers the hand by up to 0.2 extra.
        ps.m_85837_(sign * 0.46, -0.4 - e.getEquipProgress() * 0.2, -0.76);
        if (!e.getItemStack().m_41619_())
        {
            // Weapons are pushed back along Z by their recoil, using the time since the last shot
            // in slot 1 for the portal gun and slot 0 for other weapons. Other items get no kick.
            float kick = Gallevo.isWeapon(e.getItemStack())
                ? GunRenderer.recoil(GunRenderer.sinceShot(p.m_20148_(),
                    e.getItemStack().m_150930_(Gallevo.PORTAL_GUN.get()) ? 1 : 0)) : 0.0f;
            ps.m_85837_(0.0, 0.0, kick * 0.08);
            ps.m_252781_(Axis.f_252436_.m_252977_(18 * sign));
            ps.m_85841_(0.65f, 0.65f, 0.65f);
            // GunRenderer reads this flag during the item render below. The finally block resets
            // it even if rendering throws, so later third-person renders do not see true.
            GunRenderer.FIRST_PERSON = Gallevo.isWeapon(e.getItemStack());
            try
            {
                mc.m_91291_().m_269491_(p, e.getItemStack(), ItemDisplayContext.NONE, false, ps,
                    e.getMultiBufferSource(), p.m_9236_(), e.getPackedLight(), OverlayTexture.f_118083_, p.m_19879_());
            }
            finally
            {
                GunRenderer.FIRST_PERSON = false;
            }
        }
        else
        {
            // With an empty hand, only the arm part is drawn. The arm and its children get the
            // same per-part reset that the animation method runs first, so the last third-person
            // pose does not carry over.
            ModelPart arm = model.root.m_171324_(sign > 0 ? "right_arm" : "left_arm");
            arm.m_233569_();
            arm.m_171331_().forEach(ModelPart::m_233569_);
            ps.m_85841_(-0.7f, -0.7f, 0.7f);
            // Model units are 1/16 of a block, so this translate moves the arm's pivot onto the
            // hand origin. A pivot x of 5 gives -0.3125.
            ps.m_252880_(-arm.f_104200_ / 16.0f, -arm.f_104201_ / 16.0f, 0.0f);
            arm.m_104301_(ps, e.getMultiBufferSource().m_6299_(RenderType.m_110458_(Gallevo.id("textures/entity/pickle_rick.png"))),
                e.getPackedLight(), OverlayTexture.f_118083_);
        }
        // This pop balances the push taken before the hand offset.
        ps.m_85849_();
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut e)
    {
        STATES.clear();
        model = null;
    }

    /**
     * These listeners are on the mod bus. They register the key and the rig layer while the game
     * is loading.
     */
    @Mod.EventBusSubscriber(modid = "gallevo", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class PickleSetup
    {
        @SubscribeEvent
        public static void keys(RegisterKeyMappingsEvent e)
        {
            e.register(PickleClient.KEY);
        }

        @SubscribeEvent
        public static void layers(EntityRenderersEvent.RegisterLayerDefinitions e)
        {
            // The supplier runs when layer definitions are baked. A missing or malformed rig file
            // is rethrown as an IllegalStateException, with the original exception as its cause.
            e.registerLayerDefinition(PickleClient.LAYER, () ->
            {
                try (InputStreamReader r = new InputStreamReader(Minecraft.m_91087_().m_91098_()
                    .m_215595_(Gallevo.id("rigs/pickle_rick.json")), StandardCharsets.UTF_8))
                {
                    return CharacterModel.layer(JsonParser.parseReader(r).getAsJsonObject());
                }
                catch (Exception ex)
                {
                    throw new IllegalStateException("Pickle rig", ex);
                }
            });
        }
    }

    /**
     * Poses the baked rig with procedural motion. The rig must contain body with mouth, leg0 to
     * leg3 each with a knee, and right_arm and left_arm with claws.
     */
    static class Model extends HierarchicalModel<Player>
    {
        final ModelPart root;

        Model(ModelPart r)
        {
            this.root = r;
        }

        @Override
        public ModelPart m_142109_()
        {
            return this.root;
        }

        @Override
        public void m_6973_(Player p, float walk, float amount, float age, float yaw, float pitch)
        {
            // All parts are reset first because body Y is changed with +=. Without the reset, the
            // bob would build up from frame to frame.
            root.m_171331_().forEach(ModelPart::m_233569_);
            ModelPart body = root.m_171324_("body");
            // degrees to radians
            body.f_104204_ = yaw * 0.017453292f * 0.30f;
            body.f_104203_ = pitch * 0.017453292f * 0.20f;
            body.f_104205_ = Mth.m_14031_(walk * 0.75f) * amount * 0.08f;
            body.f_104201_ += Mth.m_14031_(age * 0.09f) * 0.10f;
            body.m_171324_("mouth").f_104203_ = Mth.m_14031_(age * 0.10f) * 0.06f;
            for (int i = 0; i < 4; i++)
            {
                ModelPart leg = root.m_171324_("leg" + i);
                // Odd-numbered legs are offset by pi, so neighbouring legs swing opposite each
                // other. A knee bends only when its leg swings back: a leg rotation of -0.4 gives
                // a knee rotation of 0.3.
                leg.f_104203_ = Mth.m_14089_(walk * 0.85f + (i % 2 == 0 ? 0.0f : 3.1415927f)) * amount * 0.85f;
                leg.m_171324_("knee" + i).f_104203_ = Math.max(0.0f, -leg.f_104203_) * 0.75f;
            }
            // The right arm is held at -1.0 rad whenever the main-hand stack is not empty, which
            // is the same check draw uses to attach the item.
            root.m_171324_("right_arm").f_104203_ = p.m_21205_().m_41619_() ? Mth.m_14031_(age * 0.08f) * 0.09f : -1.0f;
            root.m_171324_("left_arm").f_104203_ = p.m_6047_() ? -0.30f : Mth.m_14031_(age * 0.08f + 1.0f) * 0.09f;
            // When p.m_6047_() is true, the body tilts 0.15 rad forward and drops 2 model units,
            // on top of the bob above.
            if (p.m_6047_())
            {
                body.f_104203_ += 0.15f;
                body.f_104201_ += 2.0f;
            }
            // Here all four legs are fixed at -0.70 rad, replacing the walk swing.
            if (p.m_20159_())
            {
                for (int i = 0; i < 4; i++)
                {
                    root.m_171324_("leg" + i).f_104203_ = -0.70f;
                }
            }
        }
    }
}
