/*
 * Keeps per-player arm states pushed from the server and uses them on the client to hide, replace
 * or draw arms. accept stores each incoming state, together with the world value at arrival, keyed
 * by owner. missing reads those states, hand swaps the first-person hand render for an injector
 * animation, and the overlay shows a status line for the local player. logout clears both maps so
 * states from one session do not carry into the next. BodySetup registers the detached-arm
 * renderer and the overlay on the mod bus.
 */
package dev.gallevo;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "gallevo", value = Dist.CLIENT)
public final class BodyClient {
    /**
     * Arrival stamp per owner, read by hand to time the thrust animation; written for every state
     * including stage 0, and cleared only at logout.
     */
    static final Map<UUID, Long> RECEIVED = new HashMap<>();
    /**
     * Only non-zero stages are stored, so the mere presence of an entry is what missing and the
     * overlay treat as a detached arm.
     */
    static final Map<UUID, BodyNetwork.State> STATES = new HashMap<>();

    public static void accept(BodyNetwork.State state) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Stamped before the stage check, so a re-attach also resets the timer; with no world
        // loaded the stamp is 0.
        RECEIVED.put(state.owner(), minecraft.f_91073_ == null ? 0L : minecraft.f_91073_.m_46467_());
        // stage 0 means the arm is attached again
        if (state.stage() == 0) {
            STATES.remove(state.owner());
        } else {
            STATES.put(state.owner(), state);
        }
    }

    /**
     * Side 0 is the right arm, any other side the left; a player with no stored state is never
     * missing an arm.
     */
    public static boolean missing(Player player, HumanoidArm arm) {
        BodyNetwork.State state = STATES.get(player.m_20148_());
        return state != null && state.side() == (arm == HumanoidArm.RIGHT ? 0 : 1);
    }

    /**
     * The main hand maps to the arm returned by m_5737_, the off hand to m_20828_ of that arm.
     */
    public static boolean missing(Player player, InteractionHand hand) {
        return missing(player, hand == InteractionHand.MAIN_HAND
                ? player.m_5737_() : player.m_5737_().m_20828_());
    }

    /**
     * Highest priority puts this ahead of lower-priority listeners of the same event, so they see
     * it already cancelled.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void hand(RenderHandEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (player == null) return;
        BodyNetwork.State state = STATES.get(player.m_20148_());
        // injection is stage 2 on the main hand and animates the thrust; holding is an injector
        // held in a hand whose arm is gone, drawn without thrust.
        boolean injection = state != null && state.stage() == 2
                && event.getHand() == InteractionHand.MAIN_HAND;
        boolean holding = event.getItemStack().m_150930_(BodyRegistry.INJECTOR.get())
                && missing(player, event.getHand());
        // In neither case the hand is only hidden if its arm is missing; otherwise normal
        // rendering continues untouched.
        if (!injection && !holding) {
            if (missing(player, event.getHand())) event.setCanceled(true);
            return;
        }
        event.setCanceled(true);
        PoseStack pose = event.getPoseStack();
        pose.m_85836_();
        // Elapsed units since the last state arrived plus the partial tick; 7 units after arrival
        // gives time 7.
        float time = minecraft.f_91073_ == null ? 0F
                : minecraft.f_91073_.m_46467_() - RECEIVED.getOrDefault(player.m_20148_(), 0L)
                + event.getPartialTick();
        // Thrust rises from 0 to 1 at time 7 and back to about 0 at 14, then stays there because
        // time/14 is capped at 1.
        float thrust = injection ? (float) Math.sin(Math.min(1F, time / 14F) * Math.PI) : 0F;
        // side mirrors every offset and rotation: -1 for a right-handed player, 1 otherwise.
        int side = player.m_5737_() == HumanoidArm.RIGHT ? -1 : 1;
        // At full thrust the offsets become side*0.28, -0.20 and -0.67 instead of side*0.43, -0.33
        // and -0.75.
        pose.m_85837_(side * (0.43D - thrust * 0.15D), -0.33D + thrust * 0.13D, -0.75D + thrust * 0.08D);
        pose.m_252781_(Axis.f_252436_.m_252977_(side * 35F));
        pose.m_252781_(Axis.f_252403_.m_252977_(side * 45F));
        pose.m_85841_(0.7F, 0.7F, 0.7F);
        // A fresh one-item stack is drawn, so the injector appears whatever the hand actually
        // holds.
        minecraft.m_91291_().m_269491_(player, new ItemStack(BodyRegistry.INJECTOR.get()),
                ItemDisplayContext.NONE, false, pose, event.getMultiBufferSource(),
                player.m_9236_(), event.getPackedLight(), OverlayTexture.f_118083_,
                player.m_19879_());
        // Pops the earlier push so the event's pose stack is left as it was received.
        pose.m_85849_();
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        // States belong to one connection; keeping them would leave arms hidden after joining
        // elsewhere.
        STATES.clear();
        RECEIVED.clear();
    }

    @Mod.EventBusSubscriber(modid = "gallevo", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class BodySetup {
        @SubscribeEvent
        public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
            event.registerEntityRenderer(BodyRegistry.ARM.get(), ArmRenderer::new);
        }

        @SubscribeEvent
        public static void hud(RegisterGuiOverlaysEvent event) {
            // Nothing is drawn without a player, while StoryClient.active is set, or when the
            // local player has no stored state; text and colour switch together on stage 2.
            event.registerAboveAll("arm_status", (gui, graphics, partialTick, width, height) -> {
                Minecraft minecraft = Minecraft.m_91087_();
                if (minecraft.f_91074_ == null || StoryClient.active) return;
                BodyNetwork.State state = STATES.get(minecraft.f_91074_.m_20148_());
                if (state == null) return;
                String text = state.stage() == 2 ? "БИОМАГНИТ: РУКА ВОЗВРАЩАЕТСЯ"
                        : "РУКА ОТСОЕДИНЕНА • ПКМ ИНЪЕКТОРОМ";
                // Centres the text horizontally, 94 pixels above the bottom; with width 320 and
                // text width 100, x is 110, and the backdrop pads 7 on each side, 5 above and to
                // 13 below y.
                int x = (width - minecraft.f_91062_.m_92895_(text)) / 2, y = height - 94;
                graphics.m_280509_(x - 7, y - 5, x + minecraft.f_91062_.m_92895_(text) + 7, y + 13,
                        0xD911211E);
                graphics.m_280056_(minecraft.f_91062_, text, x, y, state.stage() == 2
                        ? 0x8CEBC1 : 0xF1C36C, false);
            });
        }
    }

    /**
     * Renders a detached arm as a single arm part of the rick or morty model, chosen by the
     * entity's role.
     */
    static class ArmRenderer extends EntityRenderer<DetachedArm> {
        final CharacterModel<LivingEntity> rick, morty;

        ArmRenderer(EntityRendererProvider.Context context) {
            super(context);
            rick = new CharacterModel<>(context.m_174023_(Client.RICK), true);
            morty = new CharacterModel<>(context.m_174023_(Client.MORTY), false);
            f_114477_ = 0.12F;
        }

        @Override
        public ResourceLocation m_5478_(DetachedArm entity) {
            // Any role other than "morty" falls back to the rick texture, matching the model
            // choice in the render method.
            return Gallevo.id("textures/entity/" + (entity.role().equals("morty") ? "morty" : "rick") + ".png");
        }

        @Override
        public void m_7392_(DetachedArm entity, float yaw, float partialTick, PoseStack pose,
                           MultiBufferSource buffer, int light) {
            CharacterModel<LivingEntity> model = entity.role().equals("morty") ? morty : rick;
            // Both models are shared by every arm entity, so all bones go through m_233569_ before
            // one arm is made visible and its rotations zeroed.
            model.bones.values().forEach(ModelPart::m_233569_);
            // Side 0 picks f_102811_ and any other side f_102812_, the same split missing uses for
            // right and left.
            ModelPart arm = entity.side() == 0
                    ? model.f_102811_ : model.f_102812_;
            arm.f_104207_ = true;
            arm.f_104205_ = arm.f_104204_ = arm.f_104203_ = 0F;
            pose.m_85836_();
            pose.m_85837_(0D, 0.25D, 0D);
            // While recalling, the arm spins 22 degrees per unit of f_19797_, so 10 units gives
            // 220 degrees; otherwise it follows the entity's m_146908_ value.
            pose.m_252781_(Axis.f_252436_.m_252977_(entity.recalling() ? (entity.f_19797_ + partialTick) * 22F : entity.m_146908_()));
            pose.m_252781_(Axis.f_252403_.m_252977_(entity.recalling() ? -30F : 90F));
            // The negative x and y scale flips the model; the translation that follows cancels the
            // arm's pivot, dividing by 16 to turn model units into blocks.
            pose.m_85841_(-0.9F, -0.9F, 0.9F);
            pose.m_252880_(-arm.f_104200_ / 16F, -arm.f_104201_ / 16F, -arm.f_104202_ / 16F);
            arm.m_104301_(pose, buffer.m_6299_(RenderType.m_110458_(m_5478_(entity))),
                    light, OverlayTexture.f_118083_);
            pose.m_85849_();
            super.m_7392_(entity, yaw, partialTick, pose, buffer, light);
        }
    }
}
