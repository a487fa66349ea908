/*
 * Client half of a scripted intro scene: accept takes each state tag from the server and keeps it
 * in shared static fields. Starting a scene swaps the view to an invisible marker armor stand,
 * freezes the player's input and opens the Controls screen. From then on, ticks reports "ready"
 * once the area has loaded and frame moves the camera each render frame along a
 * GarageStoryTimeline rebuilt from the stored stage and age. overlay draws the letterbox,
 * subtitles and flashes, and the screens send start, skip and decline back to the server. Setup
 * registers the key, rig layers, renderers and overlay that Actors and Props then use.
 */
package dev.gallevo;

import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.Input;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

/**
 * Registers ticks, movement and frame on the Forge event bus, on the client side only.
 */
@Mod.EventBusSubscriber(modid = "gallevo", value = Dist.CLIENT)
public class StoryClient {
    /**
     * Pressed in ticks: it reopens Controls during a scene, and otherwise asks the server to open
     * the journal.
     */
    static final KeyMapping JOURNAL = new KeyMapping("key.gallevo.journal", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_J, "key.categories.gallevo");
    /**
     * Each of these three layers is built by Setup.layers from a rig JSON and baked by Actors for
     * one actor kind.
     */
    static final ModelLayerLocation DIANE = new ModelLayerLocation(Gallevo.id("story_diane"), "main");
    static final ModelLayerLocation BETH = new ModelLayerLocation(Gallevo.id("story_beth"), "main");
    static final ModelLayerLocation PRIME = new ModelLayerLocation(Gallevo.id("story_prime"), "main");

    /**
     * Saved when a scene starts and put back by restoreCamera; null means there is nothing to
     * restore.
     */
    static CameraType previousType;
    /**
     * active follows the "active" flag of the last scene tag, and readySent makes "ready" go out
     * only once per scene.
     */
    static boolean active, readySent;
    /**
     * Counts consecutive ticks in which sceneLoaded held, and drops back to 0 on any tick where it
     * failed.
     */
    static int readyTicks;
    /**
     * Last scene tag from the server, read by sceneLoaded, timeline and overlay between updates.
     */
    static CompoundTag state = new CompoundTag();
    /**
     * Game time when state arrived, so timeline can add the ticks that have passed since.
     */
    static long received;
    /**
     * previousCamera and camera are the view entities before and during the scene; cameraLevel
     * lets ticks end the scene when the level changes.
     */
    static Entity previousCamera;
    static ArmorStand camera;
    static ClientLevel cameraLevel;

    static void command(String action) {
        Gallevo.CHANNEL.sendToServer(new StoryNetwork.Command(action));
    }

    public static void voice(StoryActor actor) {
        ClientVoices.play(actor, actor.speaker(), actor.line());
    }

    public static void accept(CompoundTag tag) {
        Minecraft mc = Minecraft.m_91087_();
        if (tag.m_128471_("journal")) {
            if (!active) mc.m_91152_(new Journal(tag));
            return;
        }
        // A newline joins speaker and text, so that pairs such as "ab"+"c" and "a"+"bc" do not
        // compare as equal.
        String incoming = tag.m_128461_("speaker") + "\n" + tag.m_128461_("text");
        String previous = state.m_128461_("speaker") + "\n" + state.m_128461_("text");
        if (!incoming.equals(previous)) {
            // Only a new line stops the running intro voice, and it starts a new one only while
            // active and when the text is non-empty.
            ClientVoices.stopIntro();
            if (tag.m_128471_("active") && !tag.m_128461_("text").isEmpty()) {
                ClientVoices.intro(tag.m_128461_("speaker"), tag.m_128461_("text"));
            }
        }
        // An inactive tag stops the intro voice even when its line matches the previous one.
        if (!tag.m_128471_("active")) ClientVoices.stopIntro();
        state = tag.m_6426_();
        // Stays 0 without a level, so timeline then adds no elapsed ticks.
        received = mc.f_91073_ == null ? 0 : mc.f_91073_.m_46467_();
        boolean was = active;
        active = tag.m_128471_("active");
        // Ending the scene closes the screen only when it is the Controls screen, so other screens
        // stay open.
        if (!active) {
            restoreCamera();
            if (mc.f_91080_ instanceof Controls) mc.m_91152_(null);
        } else if (!was && mc.f_91073_ != null) {
            readySent = false;
            readyTicks = 0;
            // Silences any MortyCompanion voices so they do not talk over the scene.
            for (Entity npc : mc.f_91073_.m_104735_()) if (npc instanceof MortyCompanion) ClientVoices.stop(npc);
            previousCamera = mc.m_91288_();
            previousType = mc.f_91066_.m_92176_();
            // First person makes the view come from the camera entity's eye, which frame aims.
            mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
            cameraLevel = mc.f_91073_;
            // The stand is invisible, has no gravity and is flagged Marker; it never moves except
            // where frame places it.
            camera = new ArmorStand(mc.f_91073_, 0, 0, 0);
            camera.m_6842_(true);
            camera.m_20242_(true);
            CompoundTag cameraTag = new CompoundTag();
            cameraTag.m_128379_("Marker", true);
            camera.m_7378_(cameraTag);
            // Controls opens alongside the camera swap to take over the screen and keyboard for
            // the scene.
            mc.m_91118_(camera);
            mc.m_91152_(new Controls());
        }
    }

    /**
     * Puts the view back only if the stand is still the view entity. If the saved entity is gone,
     * removed or in another level it falls back to the player, then clears every field so a second
     * call changes nothing.
     */
    static void restoreCamera() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null && mc.m_91288_() == camera) mc.m_91118_(previousCamera != null && !previousCamera.m_213877_() && previousCamera.m_9236_() == mc.f_91073_ ? previousCamera : mc.f_91074_);
        if (previousType != null) mc.f_91066_.m_92157_(previousType);
        previousType = null;
        camera = null;
        previousCamera = null;
        cameraLevel = null;
    }

    @SubscribeEvent
    public static void ticks(TickEvent.ClientTickEvent event) {
        // Runs once per tick, at END.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // With no level or player the scene ends locally, without asking the server.
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            active = false;
            restoreCamera();
            return;
        }
        // Consumes every queued press in this tick, not just one.
        while (JOURNAL.m_90859_()) {
            if (active) mc.m_91152_(new Controls());
            else ExpeditionNetwork.command("open", "");
        }
        if (active) {
            if (!readySent) {
                // Needs 20 loaded ticks in a row: loaded for 19 ticks and then not loaded sets the
                // count back to 0.
                readyTicks = sceneLoaded(mc) ? readyTicks + 1 : 0;
                if (readyTicks >= 20) {
                    command("ready");
                    readySent = true;
                }
            }
            // Zeroes the player's velocity every tick so the body does not drift while the view is
            // elsewhere.
            mc.f_91074_.m_20256_(Vec3.f_82478_);
            // A level change, such as a dimension switch, ends the scene and restores the view.
            if (mc.f_91073_ != cameraLevel) {
                active = false;
                restoreCamera();
            }
        }
    }

    @SubscribeEvent
    public static void movement(MovementInputUpdateEvent event) {
        // Clears both movement axes and all six input flags, but only while a scene runs.
        if (!active) return;
        Input input = event.getInput();
        input.f_108567_ = 0;
        input.f_108566_ = 0;
        input.f_108568_ = false;
        input.f_108569_ = false;
        input.f_108570_ = false;
        input.f_108571_ = false;
        input.f_108572_ = false;
        input.f_108573_ = false;
    }

    // The scene is ready once the garage corners are loaded and the key chunks have been compiled.
    static boolean sceneLoaded(Minecraft mc) {
        BlockPos origin = BlockPos.m_122022_(state.m_128454_("origin"));
        // Tests the four corners of a 20 by 16 area one block above origin, and returns false at
        // the first unloaded one.
        for (int x : new int[]{0, 20}) for (int z : new int[]{0, 16}) if (!mc.f_91073_.m_46805_(origin.m_7918_(x, 1, z))) return false;
        // These three inner positions must also pass the renderer check before the scene counts as
        // loaded.
        for (BlockPos at : List.of(origin.m_7918_(5, 1, 10), origin.m_7918_(8, 1, 8), origin.m_7918_(10, 1, 10))) if (!mc.f_91060_.m_202430_(at)) return false;
        return true;
    }

    /**
     * partial is not used. Elapsed is the server age plus ticks since receipt, clamped to 0..10:
     * with age 100 and received 500, game time 504 gives 104, and game time 530 still gives only
     * 110.
     */
    static GarageStoryTimeline timeline(float partial) {
        GarageStoryTimeline result = new GarageStoryTimeline();
        Minecraft mc = Minecraft.m_91087_();
        int elapsed = state.m_128451_("age") + (mc.f_91073_ == null ? 0 : (int) Math.max(0, Math.min(10, mc.f_91073_.m_46467_() - received)));
        result.restore(state.m_128461_("stage"), elapsed);
        return result;
    }

    @SubscribeEvent
    public static void frame(TickEvent.RenderTickEvent event) {
        // Runs at START so the camera is placed before the world is drawn, and only while the
        // stand exists.
        if (event.phase != TickEvent.Phase.START || !active || camera == null) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        // First person is reapplied every frame in case the player switched view.
        mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
        GarageStoryTimeline timeline = timeline(event.renderTickTime);
        GarageStoryTimeline.Frame sample = timeline.sample(event.renderTickTime);
        GarageStoryTimeline.Stage stage = timeline.stage();
        Vec3 pos = sample.camera().position();
        Vec3 target = timeline.focus(event.renderTickTime);
        if (stage == GarageStoryTimeline.Stage.FLASH) {
            // Camera shake scaled by the flash strength.
            double v = sample.flash() * .035;
            // x and y wobble by sine and cosine at different rates with amplitude flash*0.035, so
            // flash 1 moves up to 0.035 blocks.
            pos = pos.m_82520_(Math.sin((timeline.tick() + event.renderTickTime) * 2.1) * v, Math.cos((timeline.tick() + event.renderTickTime) * 2.8) * v, 0);
        }
        BlockPos origin = BlockPos.m_122022_(state.m_128454_("origin"));
        // Timeline positions are relative to the scene origin, so both the eye and the focus point
        // are shifted by it.
        pos = pos.m_82520_(origin.m_123341_(), origin.m_123342_(), origin.m_123343_());
        target = target.m_82520_(origin.m_123341_(), origin.m_123342_(), origin.m_123343_());
        Vec3 d = target.m_82546_(pos);
        // Yaw is atan2(-dx, dz) in degrees, so d=(-1,0,0) gives 90. Pitch is negative when looking
        // up, so d=(0,1,1) gives -45.
        float yaw = (float) (Math.atan2(-d.f_82479_, d.f_82481_) * 180 / Math.PI);
        float pitch = (float) (-Math.atan2(d.f_82480_, Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_)) * 180 / Math.PI);
        // Eye height is subtracted so the stand's eye, not its feet, lands at pos.
        camera.m_6034_(pos.f_82479_, pos.f_82480_ - camera.m_20192_(), pos.f_82481_);
        // Previous and old positions match the current ones, so nothing interpolates from the last
        // frame's place.
        camera.f_19854_ = camera.f_19790_ = camera.m_20185_();
        camera.f_19855_ = camera.f_19791_ = camera.m_20186_();
        camera.f_19856_ = camera.f_19792_ = camera.m_20189_();
        camera.m_146922_(yaw);
        // Previous yaw, previous pitch and head yaw are set to the same values, so the view does
        // not lag one frame behind.
        camera.f_19859_ = yaw;
        camera.m_146926_(pitch);
        camera.f_19860_ = pitch;
        camera.f_20885_ = camera.f_20886_ = yaw;
        mc.m_91118_(camera);
    }

    /**
     * Drawn above everything through Setup.hud, and only while a scene is active.
     */
    static void overlay(GuiGraphics g, float partial, int w, int h) {
        if (!active) return;
        Minecraft mc = Minecraft.m_91087_();
        GarageStoryTimeline timeline = timeline(partial);
        GarageStoryTimeline.Frame sample = timeline.sample(partial);
        if (mc.f_91080_ instanceof Controls controls) {
            // Decline shows only in the OFFER stage when not waiting, and becomes clickable once
            // the tick reaches declineGate.
            controls.decline.f_93624_ = timeline.stage() == GarageStoryTimeline.Stage.OFFER && !state.m_128471_("waiting");
            controls.decline.f_93623_ = controls.decline.f_93624_ && timeline.tick() >= GarageStoryTimeline.declineGate();
        }
        if (state.m_128471_("waiting")) {
            // While waiting, an opaque card with one centered caption replaces everything else.
            g.m_280509_(0, 0, w, h, 0xFF050B08);
            g.m_280137_(mc.f_91062_, "ПОДГОТОВКА СЦЕНЫ", w / 2, h / 2, 0xBAD5C1);
            return;
        }
        // Letterbox bars: 26 pixels at the top and 98 at the bottom.
        g.m_280509_(0, 0, w, 26, 0xE8000000);
        g.m_280509_(0, h - 98, w, h, 0xE8000000);
        g.m_280056_(mc.f_91062_, "GALLEVO • ВСТУПЛЕНИЕ", 12, 9, 0x99DF94, false);
        // The time-jump card covers the whole screen and wraps the text to min(400, w-32) at
        // 12-pixel steps, then returns before the subtitles.
        if (timeline.stage() == GarageStoryTimeline.Stage.TIME_JUMP) {
            g.m_280509_(0, 0, w, h, 0xFF050B08);
            g.m_280137_(mc.f_91062_, "СПУСТЯ ГОДЫ", w / 2, h / 2 - 15, 0xC9F7AE);
            int sy = h / 2 + 14;
            for (FormattedCharSequence line : mc.f_91062_.m_92923_(Component.m_237113_(state.m_128461_("text")), Math.min(400, w - 32))) {
                g.m_280364_(mc.f_91062_, line, w / 2, sy, 0xE4EEE2);
                sy += 12;
            }
            return;
        }
        // Flash alpha goes in the top byte over white, so flash 0.5 gives 127, which is
        // 0x7FFFFFFF.
        if (sample.flash() > 0) g.m_280509_(0, 0, w, h, ((int) (sample.flash() * 255) << 24) | 0xFFFFFF);
        // Any speaker id not listed gets an empty label.
        String label = switch (state.m_128461_("speaker")) {
            case "rick" -> "РИК";
            case "prime" -> "РИК ПРАЙМ";
            case "diane" -> "ДАЙАН";
            case "beth" -> "БЭТ";
            default -> "";
        };
        String speaker = label;
        String text = state.m_128461_("text");
        if (!text.isEmpty()) {
            // Subtitles use at most 540 pixels, centered: w=400 gives width 368 at x=16.
            int width = Math.min(540, w - 32);
            int x = (w - width) / 2;
            int y = h - 85;
            g.m_280056_(mc.f_91062_, speaker, x, y, 0x9EEF86, false);
            y += 15;
            for (FormattedCharSequence line : mc.f_91062_.m_92923_(Component.m_237113_(text), width)) {
                g.m_280649_(mc.f_91062_, line, x, y, 0xE4EEE2, false);
                y += 11;
            }
        }
        // Sets the decline button's enabled state again at the end of drawing; waiting returned
        // earlier, so this matches the test above.
        if (mc.f_91080_ instanceof Controls controls) controls.decline.f_93623_ = timeline.stage() == GarageStoryTimeline.Stage.OFFER && timeline.tick() >= GarageStoryTimeline.declineGate();
    }

    /**
     * Screen held open during a scene to capture input; closing it or pressing Escape sends "skip"
     * instead of just closing it, and accept closes it when an inactive tag arrives.
     */
    static class Controls extends Screen {
        Button decline;

        Controls() {
            super(Component.m_237113_("Вступление"));
        }

        @Override
        protected void m_7856_() {
            // Decline sits centered at the bottom, 220 wide, and stays hidden and disabled until
            // overlay turns it on.
            decline = m_142416_(Button.m_253074_(Component.m_237113_("Отказаться от предложения"), b -> command("decline")).m_252987_((f_96543_ - 220) / 2, f_96544_ - 25, 220, 20).m_253136_());
            decline.f_93623_ = false;
            decline.f_93624_ = false;
            m_142416_(Button.m_253074_(Component.m_237113_("Пропустить"), b -> command("skip")).m_252987_(f_96543_ - 110, 4, 100, 20).m_253136_());
        }

        @Override
        public void m_88315_(GuiGraphics g, int x, int y, float partialTick) {
            super.m_88315_(g, x, y, partialTick);
        }

        @Override
        public boolean m_7043_() {
            // Returning false keeps the game ticking under the screen, so the timeline and the
            // ready count keep going.
            return false;
        }

        @Override
        public void m_7379_() {
            command("skip");
        }

        @Override
        public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
            // Escape is handled here and returns true, so the screen's default Escape handling
            // never runs.
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                command("skip");
                return true;
            }
            return super.m_7933_(keyCode, scanCode, modifiers);
        }
    }

    /**
     * Shows the intro status from a journal tag; data is the tag passed in, read by both init and
     * render.
     */
    static class Journal extends Screen {
        final CompoundTag data;

        Journal(CompoundTag tag) {
            super(Component.m_237113_("Журнал Рика"));
            data = tag;
        }

        @Override
        protected void m_7856_() {
            Button startButton = m_142416_(Button.m_253074_(Component.m_237113_("Начать вступление"), button -> {
                command("start");
                // The journal closes right after "start" is sent; the scene itself opens when the
                // server's active tag reaches accept.
                f_96541_.m_91152_(null);
            }).m_252987_((f_96543_ - 220) / 2, f_96544_ / 2, 220, 22).m_253136_());
            // Start is clickable only when the intro is not done and the "rick" flag is set.
            startButton.f_93623_ = !data.m_128471_("done") && data.m_128471_("rick");
            m_142416_(Button.m_253074_(Component.m_237113_("Закрыть"), button -> m_7379_()).m_252987_((f_96543_ - 220) / 2, f_96544_ / 2 + 32, 220, 22).m_253136_());
        }

        @Override
        public void m_88315_(GuiGraphics g, int x, int y, float partialTick) {
            // A dim full-screen fill, an accent bar, a title and a status line, plus a hint line
            // when the "rick" flag is false.
            g.m_280509_(0, 0, f_96543_, f_96544_, 0xF20B1B14);
            g.m_280509_(f_96543_ / 2 - 135, 40, f_96543_ / 2 + 135, 43, 0xFF72D153);
            g.m_280137_(f_96547_, "ЖУРНАЛ РИКА", f_96543_ / 2, 24, 0xB3F389);
            g.m_280137_(f_96547_, data.m_128471_("done") ? "Вступление пройдено — путешествия свободны." : "Гараж • Прайм • выбор • начало истории", f_96543_ / 2, 65, 0xE2EADD);
            if (!data.m_128471_("rick")) g.m_280137_(f_96547_, "Для вступления выбери Рика: V", f_96543_ / 2, 84, 0xE8C88A);
            super.m_88315_(g, x, y, partialTick);
        }

        @Override
        public boolean m_7043_() {
            return false;
        }
    }

    @Mod.EventBusSubscriber(modid = "gallevo", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class Setup {
        @SubscribeEvent
        public static void keys(RegisterKeyMappingsEvent event) {
            event.register(JOURNAL);
        }

        @SubscribeEvent
        public static void layers(EntityRenderersEvent.RegisterLayerDefinitions event) {
            event.registerLayerDefinition(DIANE, () -> layer("diane"));
            event.registerLayerDefinition(BETH, () -> layer("beth"));
            event.registerLayerDefinition(PRIME, () -> layer("prime"));
        }

        static LayerDefinition layer(String role) {
            // Reads the rig JSON from the resource manager; any failure, such as a missing file or
            // bad JSON, is rethrown as IllegalStateException naming the role.
            try (var reader = new InputStreamReader(Minecraft.m_91087_().m_91098_().m_215595_(Gallevo.id("rigs/" + role + ".json")), StandardCharsets.UTF_8)) {
                return CharacterModel.layer(JsonParser.parseReader(reader).getAsJsonObject());
            } catch (Exception e) {
                throw new IllegalStateException("Story rig: " + role, e);
            }
        }

        @SubscribeEvent
        public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
            event.registerEntityRenderer(StoryEntities.ACTOR.get(), Actors::new);
            event.registerEntityRenderer(StoryEntities.PROP.get(), Props::new);
        }

        @SubscribeEvent
        public static void hud(RegisterGuiOverlaysEvent event) {
            // The layer sits above every other overlay and hands its arguments to overlay.
            event.registerAboveAll("story", (gui, g, partialTick, w, h) -> overlay(g, partialTick, w, h));
        }
    }

    /**
     * Keeps one model per actor kind, 0 to 3; kinds 2 and 3 are built with the true flag.
     */
    static class Actors extends EntityRenderer<StoryActor> {
        final Map<Integer, CharacterModel<StoryActor>> models = new HashMap<>();

        Actors(EntityRendererProvider.Context context) {
            super(context);
            f_114477_ = .3f;
            models.put(0, new CharacterModel<>(context.m_174023_(DIANE), false));
            models.put(1, new CharacterModel<>(context.m_174023_(BETH), false));
            models.put(2, new CharacterModel<>(context.m_174023_(PRIME), true));
            models.put(3, new CharacterModel<>(context.m_174023_(Client.RICK), true));
        }

        @Override
        public ResourceLocation m_5478_(StoryActor actor) {
            // Kind 3 always uses the rick texture; other kinds take the texture named after their
            // speaker.
            return Gallevo.id("textures/entity/" + (actor.kind() == 3 ? "rick" : actor.speaker()) + ".png");
        }

        /**
         * Adds weighted offsets on top of the animated pose, so weight 0.5 halves each one, and
         * weight 0 or less does nothing. Some cases assign a sway instead of adding it, and kinds
         * outside 1 to 8, including 0, change nothing.
         */
        static void gesture(CharacterModel<StoryActor> model, int kind, float weight, float age) {
            if (weight <= 0) return;
            switch (kind) {
                case 1 -> {
                    model.f_102811_.f_104203_ -= 1.0f * weight;
                    model.f_102811_.f_104205_ -= .18f * weight;
                    model.bones.get("right_elbow").f_104203_ -= .5f * weight;
                }
                case 2 -> {
                    model.f_102811_.f_104203_ -= .8f * weight;
                    model.f_102811_.f_104205_ -= .4f * weight;
                    model.f_102808_.f_104204_ += Mth.m_14031_(age * .16f) * .14f * weight;
                }
                case 3 -> {
                    model.f_102811_.f_104203_ -= 1.2f * weight;
                    model.f_102812_.f_104203_ -= 1.1f * weight;
                    model.f_102808_.f_104203_ -= .22f * weight;
                }
                case 4 -> {
                    model.f_102810_.f_104203_ += .3f * weight;
                    model.f_102808_.f_104203_ += .6f * weight;
                    model.f_102813_.f_104203_ -= 1.1f * weight;
                    model.f_102814_.f_104203_ -= 1.1f * weight;
                    // Bent knees for gesture 4, matching the 0.28 drop applied in render.
                    model.bones.get("right_knee").f_104203_ += 1.5f * weight;
                    model.bones.get("left_knee").f_104203_ += 1.5f * weight;
                }
                case 5 -> {
                    model.f_102812_.f_104203_ -= .25f * weight;
                    model.bones.get("left_elbow").f_104203_ -= .5f * weight;
                    model.f_102808_.f_104205_ = Mth.m_14031_(age * .05f) * .035f * weight;
                }
                case 6 -> {
                    model.f_102810_.f_104203_ += .06f * weight;
                    model.f_102811_.f_104203_ -= .65f * weight;
                    model.bones.get("right_elbow").f_104203_ -= .7f * weight;
                    model.f_102812_.f_104203_ -= .4f * weight;
                    model.bones.get("left_elbow").f_104203_ -= .35f * weight;
                    model.f_102808_.f_104203_ += .18f * weight;
                    model.bones.get("right_wrist").f_104205_ = Mth.m_14031_(age * .18f) * .15f * weight;
                }
                case 7 -> {
                    model.f_102811_.f_104203_ -= .65f * weight;
                    model.f_102811_.f_104205_ -= .15f * weight;
                    model.bones.get("right_elbow").f_104203_ -= .8f * weight;
                    model.bones.get("right_wrist").f_104205_ -= .12f * weight;
                    model.f_102808_.f_104205_ -= .035f * weight;
                }
                case 8 -> {
                    model.f_102808_.f_104204_ += .3f * weight;
                    model.f_102811_.f_104203_ -= .3f * weight;
                    model.bones.get("right_elbow").f_104203_ -= .45f * weight;
                }
            }
        }

        @Override
        public void m_7392_(StoryActor actor, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light) {
            // Invisible actors draw nothing, the name tag included.
            if (actor.m_20145_()) return;
            CharacterModel<StoryActor> model = models.get(actor.kind());
            poseStack.m_85836_();
            if (actor.gesture() == 4) poseStack.m_85837_(0, -.28, 0);
            // Kind 0 is drawn at 0.86, kind 1 at 0.54 and any other kind at 0.94.
            float scale = actor.kind() == 0 ? .86f : (actor.kind() == 1 ? .54f : .94f);
            // Turns by 180 minus the interpolated yaw, flips x and y with a negative scale, then
            // lowers by 1.501 so the model stands on the entity's feet.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180 - Mth.m_14189_(partialTick, actor.f_19859_, actor.m_146908_())));
            poseStack.m_85841_(-scale, -scale, scale);
            poseStack.m_85837_(0, -1.501, 0);
            float age = actor.f_19797_ + partialTick;
            model.f_102610_ = false;
            ModelPart arm = model.f_102811_;
            model.f_102812_.f_104207_ = true;
            arm.f_104207_ = true;
            model.m_6973_(actor, Mth.m_14179_(partialTick, actor.oldWalkPhase, actor.walkPhase), actor.walkBlend * .7f, age, 0, actor.m_146909_());
            // Kind 1 gets a head enlarged 1.15 times on every axis.
            if (actor.kind() == 1) model.f_102808_.f_233553_ = model.f_102808_.f_233554_ = model.f_102808_.f_233555_ = 1.15f;
            // Cross-fade from the previous gesture into the current one.
            float blend = Mth.m_14179_(partialTick, actor.oldBlend, actor.blend);
            gesture(model, actor.previousGesture, 1 - blend, age);
            gesture(model, actor.gesture(), blend, age);
            // The jaw flaps by |sin(age*0.48)|*0.1 while the actor has a line, and rests at 0
            // otherwise.
            model.bones.get("jaw").f_104203_ = actor.line().isEmpty() ? 0 : Math.abs(Mth.m_14031_(age * .48f)) * .1f;
            // Actors below 0.99 alpha use a translucent render type, and the light value is raised
            // to at least 0xA000A0.
            model.m_7695_(poseStack,
                    buffers.m_6299_(actor.alpha() < .99f ? RenderType.m_110473_(m_5478_(actor)) : RenderType.m_110458_(m_5478_(actor))),
                    Math.max(light, 0xA000A0), OverlayTexture.f_118083_, 1, 1, 1, actor.alpha());
            // Kind 2 also holds a portal gun in its right hand, placed from the model's arm
            // transform.
            if (actor.kind() == 2) {
                poseStack.m_85836_();
                model.m_6002_(HumanoidArm.RIGHT, poseStack);
                poseStack.m_252781_(Axis.f_252529_.m_252977_(-90));
                poseStack.m_252781_(Axis.f_252436_.m_252977_(180));
                poseStack.m_85837_(0, .125, -.0625);
                Minecraft.m_91087_().m_91291_().m_269491_(actor, new ItemStack(Gallevo.PORTAL_GUN.get()), ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, false, poseStack, buffers, actor.m_9236_(), light, OverlayTexture.f_118083_, actor.m_19879_());
                poseStack.m_85849_();
            }
            poseStack.m_85849_();
            super.m_7392_(actor, yaw, partialTick, poseStack, buffers, light);
        }
    }

    static class Props extends EntityRenderer<StoryProp> {
        Props(EntityRendererProvider.Context context) {
            super(context);
        }

        @Override
        public ResourceLocation m_5478_(StoryProp prop) {
            return Gallevo.id("textures/portal_green/portal_00.png");
        }

        @Override
        public void m_7392_(StoryProp prop, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light) {
            // Interpolated growth; below 0.01 nothing is drawn.
            float grow = Mth.m_14179_(partialTick, prop.previous, prop.grow());
            if (grow < .01) return;
            poseStack.m_85836_();
            // Kind 1 is a spinning bomb model scaled by grow; other kinds draw a portal quad, and
            // kind 2 gets a quarter turn first.
            if (prop.kind() == 1) {
                poseStack.m_252781_(Axis.f_252436_.m_252977_(Mth.m_14189_(partialTick, prop.f_19859_, prop.m_146908_())));
                poseStack.m_252781_(Axis.f_252403_.m_252977_((prop.f_19797_ + partialTick) * .8f));
                poseStack.m_85841_(grow, grow, grow);
                GunRenderer.draw("story_bomb", poseStack, buffers, light, 0, null);
            } else {
                if (prop.kind() == 2) poseStack.m_252781_(Axis.f_252529_.m_252977_(90));
                poseStack.m_85841_(grow, grow, grow);
                // The frame index is (int)(age*1.25) mod 76, so age 100 gives 125 % 76 = 49.
                Client.PortalRenderer.quad(poseStack, buffers, Gallevo.id("textures/entity/toon_portal_" + (int) ((prop.f_19797_ + partialTick) * 1.25f) % 76 + ".png"), 1.05f, 1.55f, 0xF000F0, prop.f_19797_ + partialTick, 0, true);
            }
            poseStack.m_85849_();
        }
    }
}
