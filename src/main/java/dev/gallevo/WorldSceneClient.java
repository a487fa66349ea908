/*
 * Plays short client-side cutscenes: a subtitled screen whose button turns the player's view into
 * a slowly orbiting camera around a scene near the player. `start` opens a `SceneScreen` or queues
 * the scene id while another screen is up, and the client tick handler opens queued ids one per
 * tick once nothing else is shown. While a scene is being watched, the static `active` field is
 * what lets the event handlers freeze movement input and suppress the hand, the HUD overlays and
 * living entities near the camera. The screen owns the camera armor stand and any demo creature,
 * and its close path restores the previous camera entity and camera type.
 */
package dev.gallevo;

import java.util.ArrayDeque;
import java.util.List;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.Input;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid="gallevo", value=Dist.CLIENT)
public final class WorldSceneClient {
    /**
     * Set when a screen's widgets are built and cleared in its close path; every event handler
     * below does nothing unless this is non-null and watching.
     */
    static SceneScreen active;
    /**
     * Scene ids waiting for the screen to become free; holds at most 6 entries and no duplicates,
     * and is emptied when the player or level is missing or on logout.
     */
    static final ArrayDeque<Integer> pending = new ArrayDeque<Integer>();
    /**
     * One row per scene id: index 0 is the title and indexes 1 to 3 are the subtitles shown in
     * order while watching.
     */
    static final String[][] TEXT = new String[][]{{"ЗЛОЙ МОРТИ / ЗА КРИВОЙ", "Я ушёл не для того, чтобы строить новую клетку.", "Маршруты принадлежат тем, кто ими пользуется.", "J — судьба журнала. /rvfield replay — повтор сцены."}, {"ЯНТАРНЫЙ ПРЕДЕЛ / ЯКОРЯ", "В зонах дрейфа гравитация ослабевает.", "Янтарные скаты защищают воздушные маршруты.", "Скат набирает высоту и возвращается на маршрут."}, {"СТЕКЛЯННЫЙ САД / РЕЗОНАНС", "Шум пробуждает кристаллических наблюдателей.", "Не беги у кристаллов. Фазовый фокус гасит резонанс.", "Резонанс стихает. Наблюдатель возвращается в покой."}, {"РАЗРУШЕННАЯ ЗЕМЛЯ / КАРАНТИН", "Среди руин сохранились следы экспериментов.", "Три костяных образца открывают испытание аномалии.", "/rvfield trial — бой без разрушения ландшафта."}, {"ЭХО ЗА КРИВОЙ / СТАБИЛИЗАЦИЯ", "Три якоря удерживают маршрут на краю сети.", "В янтаре сохранился след чужой капсулы.", "J — сохранить узел или извлечь его энергию."}, {"ЧУЖАЯ КАПСУЛА / КОНТЕЙНЕР ОТКРЫТ", "Охрана больше не блокирует образец.", "Это настоящая золотая жидкость. Кто-то потерял её здесь.", "J — вернуть находку или оставить для экспериментов."}};

    static void start(int id) {
        var mc = Minecraft.m_91087_();
        // Ids outside the table and calls made while a story screen is active are dropped without
        // being queued.
        if (mc.f_91074_ == null || mc.f_91073_ == null || id < 0 || id >= TEXT.length || StoryClient.active) return;
        // another screen is open: queue the scene for later
        if (mc.f_91080_ != null) {
            // A seventh request, or a repeat of an id already waiting, is silently lost.
            if (pending.size() < 6 && !pending.contains(id)) pending.add(id);
            return;
        }
        mc.m_91152_(new SceneScreen(id));
    }

    @SubscribeEvent
    public static void ticks(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        var mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            pending.clear();
            return;
        }
        // Only one queued scene is started per tick, and only when no screen is open, so a scene
        // queued behind another cutscene waits until that one closes.
        if (mc.f_91080_ == null && !pending.isEmpty() && !StoryClient.active) start(pending.removeFirst());
    }

    @SubscribeEvent
    public static void movement(MovementInputUpdateEvent e) {
        // Movement is cancelled only during watching, not while the intro screen is shown. Without
        // this, walking would drift the player past the 4-block limit checked in the screen tick
        // and end the scene.
        if (active == null || !active.watching) return;
        var i = e.getInput();
        i.f_108566_ = 0.0f;
        i.f_108567_ = 0.0f;
        i.f_108573_ = false;
        i.f_108572_ = false;
        i.f_108571_ = false;
        i.f_108570_ = false;
        i.f_108569_ = false;
        i.f_108568_ = false;
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut e) {
        pending.clear();
        if (active != null) active.m_7379_();
    }

    @SubscribeEvent(priority=EventPriority.HIGHEST)
    public static void hand(RenderHandEvent e) {
        if (active != null && active.watching) e.setCanceled(true);
    }

    @SubscribeEvent(priority=EventPriority.HIGHEST)
    public static void overlay(RenderGuiOverlayEvent.Pre e) {
        if (active != null && active.watching) e.setCanceled(true);
    }

    @SubscribeEvent(priority=EventPriority.HIGHEST)
    public static void nearCamera(RenderLivingEvent.Pre<?, ?> e) {
        if (active == null || !active.watching || active.lastEye == null || e.getEntity() == active.subject) return;
        // hide the player and anything that is too close to the camera or blocks the view of the subject
        boolean close = e.getEntity() == Minecraft.m_91087_().f_91074_ || e.getEntity().m_20182_().m_82557_(active.lastEye) < 16.0
            || e.getEntity().m_20191_().m_82400_(1.2).m_82390_(active.lastEye) || active.subject != null && e.getEntity().m_20191_().m_82400_(0.25).m_82371_(active.lastEye, active.subject.m_20191_().m_82399_()).isPresent();
        if (close) e.setCanceled(true);
    }

    static class SceneScreen
    extends Screen {
        final int id;
        int age;
        Entity original;
        ArmorStand camera;
        Vec3 anchor;
        Vec3 stage;
        Vec3 lastEye;
        Entity subject;
        WorldCreature demo;
        double startAngle;
        /**
         * Client-only entity ids handed to demo creatures, counting down from this negative value
         * so that each demo gets an id not used before.
         */
        static int nextDemo = -2100000;
        CameraType oldType;
        static boolean watchingNow() { return WorldSceneClient.active != null && WorldSceneClient.active.watching; }
        boolean closed;
        boolean watching;

        /**
         * The title row also becomes the screen's title component.
         */
        SceneScreen(int id) {
            super(Component.m_237113_(TEXT[id][0]));
            this.id = id;
        }

        /**
         * Returning false keeps the game running under the screen, so the world, the demo creature
         * and the camera tick continue.
         */
        public boolean m_7043_() {
            return false;
        }

        /**
         * True when a half-block cube centred on the eye has no collisions in the level.
         */
        boolean clearEye(Vec3 eye) {
            return this.f_96541_.f_91073_.m_45772_(new AABB(eye.f_82479_ - 0.25, eye.f_82480_ - 0.25, eye.f_82481_ - 0.25, eye.f_82479_ + 0.25, eye.f_82480_ + 0.25, eye.f_82481_ + 0.25));
        }

        /**
         * Picks a camera position in three tiers. First the wanted spot, or, if a block lies
         * between it and the focus, the hit point pulled 0.45 blocks back toward the focus. Then
         * the previous eye. Then the first of 12 ring positions, 30 degrees apart at radius 4 and
         * 2 blocks up, that has free space and a clear line to the focus. Both of the first two
         * tiers also need the eye more than 2 blocks from the focus (4 is 2 squared). Null means
         * no usable view was found.
         */
        Vec3 safeEye(Vec3 focus, Vec3 wanted) {
            BlockHitResult clip = this.f_96541_.f_91073_.m_45547_(new ClipContext(focus, wanted, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this.camera));
            Vec3 eye = clip.m_6662_() == HitResult.Type.MISS ? wanted : clip.m_82450_().m_82549_(focus.m_82546_(wanted).m_82541_().m_82490_(0.45));
            if (this.clearEye(eye) && eye.m_82557_(focus) > 4.0) return eye;
            if (this.lastEye != null && this.clearEye(this.lastEye) && this.lastEye.m_82557_(focus) > 4.0) return this.lastEye;
            // fall back to a ring of positions around the focus
            for (int i = 0; i < 12; ++i) {
                double a = i * Math.PI / 6.0;
                Vec3 q = focus.m_82520_(Math.sin(a) * 4.0, 2.0, Math.cos(a) * 4.0);
                if (this.clearEye(q) && this.f_96541_.f_91073_.m_45547_(new ClipContext(focus, q, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this.camera)).m_6662_() == HitResult.Type.MISS) return q;
            }
            return null;
        }

        void positionCamera(Vec3 eye, Vec3 focus) {
            this.lastEye = eye;
            // The stand is placed so that its eye height lands exactly on the chosen eye position.
            Vec3 at = eye.m_82492_(0.0, this.camera.m_20192_(), 0.0);
            this.camera.m_146884_(at);
            // Previous-position, previous-rotation and head/body yaw fields are set to the same
            // values so that frame interpolation does not blend the camera with where it was
            // before.
            this.camera.f_19854_ = at.f_82479_;
            this.camera.f_19855_ = at.f_82480_;
            this.camera.f_19856_ = at.f_82481_;
            Vec3 d = focus.m_82546_(eye);
            // Yaw and pitch point from the eye toward the focus. For example, a focus straight
            // along +Z gives atan2(0, d) = 0 degrees yaw, and a focus below the eye gives a
            // positive pitch.
            this.camera.m_146922_((float)Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_)));
            this.camera.f_19859_ = this.camera.m_146908_();
            this.camera.m_5616_(this.camera.m_146908_());
            this.camera.f_20886_ = this.camera.m_146908_();
            this.camera.f_20883_ = this.camera.m_146908_();
            this.camera.m_146926_((float)(-Math.toDegrees(Math.atan2(d.f_82480_, Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_)))));
            this.camera.f_19860_ = this.camera.m_146909_();
        }

        void createStage() {
            // The stage sits 5 blocks ahead of the player along their facing. With startAngle = PI
            // - yaw, the camera offset (sin, cos) × 5 starts at (sin a, -cos a) × 5, which points
            // from the stage back toward the player's side.
            double a = Math.toRadians(this.f_96541_.f_91074_.m_146908_());
            this.startAngle = Math.PI - a;
            this.stage = this.anchor.m_82520_(-Math.sin(a) * 5.0, 0.0, Math.cos(a) * 5.0);
            if (this.id == 0) {
                // 576 is 24 squared, so only a matching broker within 24 blocks of the player is
                // taken, and the nearest one wins. If none is found, the subject stays null and
                // the camera looks at a point 1 block above the stage.
                double best = 576.0;
                for (Entity e : this.f_96541_.f_91073_.m_104735_()) {
                    if (!(e instanceof CitadelBroker b) || !b.special().equals("evil_morty") || !(e.m_20280_(this.f_96541_.f_91074_) < best)) continue;
                    this.subject = e;
                    best = e.m_20280_(this.f_96541_.f_91074_);
                }
            } else if (this.id >= 1 && this.id <= 3) {
                // Scenes 1 to 3 each spawn a demo creature of one type. Scenes 4 and 5 get only
                // particle effects, and scene 0 uses an existing entity.
                EntityType<WorldCreature> type = (this.id == 1 ? WorldsExpansion.RAY.get() : (this.id == 2 ? WorldsExpansion.WATCHER.get() : WorldsExpansion.MUTANT.get()));
                this.demo = type.m_20615_(this.f_96541_.f_91073_);
                if (this.demo == null) return;
                // The demo gets no AI, no gravity and invulnerability so that it stays exactly
                // where animateStage puts it each tick.
                this.demo.m_21557_(true);
                this.demo.m_20242_(true);
                this.demo.m_20331_(true);
                // The scene-1 creature starts 2 blocks above the stage to match the height of its
                // flight path.
                this.demo.m_7678_(this.stage.f_82479_, this.stage.f_82480_ + (this.id == 1 ? 2 : 0), this.stage.f_82481_, 180.0f, 0.0f);
                this.f_96541_.f_91073_.m_104627_(nextDemo--, this.demo);
                this.subject = this.demo;
            }
        }

        void animateStage() {
            if (this.demo != null) {
                Vec3 p = this.stage;
                if (this.id == 1) {
                    // Scene 1 traces an ellipse of 2 by 1.2 blocks around the stage, which takes
                    // about 180 ticks per lap (2π / 0.035), while floating 2 blocks up and bobbing
                    // by up to 0.45.
                    p = p.m_82520_(Math.sin(this.age * 0.035) * 2.0, 2.0 + Math.sin(this.age * 0.07) * 0.45, Math.cos(this.age * 0.035) * 1.2);
                } else if (this.age > 30 && this.age < 95) {
                    // Other demos sway sideways by up to 1.3 blocks, only from age 31 to 94.
                    p = p.m_82520_(Math.sin((this.age - 30) * 0.025) * 1.3, 0.0, 0.0);
                }
                this.demo.m_146884_(p);
                this.demo.m_146922_(180.0f + (this.id == 1 ? (float)Math.sin(this.age * 0.035) * 35.0f : 0.0f));
                this.demo.f_20883_ = this.demo.m_146908_();
                this.demo.m_5616_(this.demo.m_146908_());
                // The action value is 1 for the first 20 ticks, 2 for ages 110 to 127, and 0 at
                // all other times.
                this.demo.m_20088_().m_135381_(WorldCreature.ACTION, this.age < 20 ? 1 : (this.age >= 110 && this.age < 128 ? 2 : 0));
                // Scene 2 emits an 8-point particle ring of radius 2 around the stage on every
                // third tick from age 105 to 149.
                if (this.id == 2 && this.age >= 105 && this.age < 150 && this.age % 3 == 0) for (int i = 0; i < 8; ++i) {
                    double a = i * Math.PI / 4.0;
                    Vec3 q = this.stage.m_82520_(Math.cos(a) * 2.0, 0.6, Math.sin(a) * 2.0);
                    this.f_96541_.f_91073_.m_7106_(ParticleTypes.f_123810_, q.f_82479_, q.f_82480_, q.f_82481_, 0.0, 0.03, 0.0);
                }
            }
            if (this.id == 4 || this.id == 5) for (int i = 0; i < 3; ++i) {
                // Three particles 120 degrees apart rotate around the stage at radius 2 and bob
                // slightly.
                double a = i * Math.PI * 2.0 / 3.0 + this.age * 0.03;
                Vec3 q = this.stage.m_82520_(Math.cos(a) * 2.0, 1.0 + Math.sin(this.age * 0.08) * 0.2, Math.sin(a) * 2.0);
                this.f_96541_.f_91073_.m_7106_(ParticleTypes.f_123810_, q.f_82479_, q.f_82480_, q.f_82481_, 0.0, 0.02, 0.0);
            }
        }

        protected void m_7856_() {
            // Widgets are cleared first because begin calls this again to relabel the first
            // button. The two buttons span from 150 pixels left of centre to 150 pixels right of
            // it, with an 8-pixel gap between them.
            this.m_169413_();
            this.m_142416_(Button.m_253074_(Component.m_237113_(this.watching ? "Вернуться к игре" : "Смотреть сцену (10 с)"), b -> {
                if (this.watching) this.m_7379_();
                else this.begin();
            }).m_252987_(this.f_96543_ / 2 - 150, this.f_96544_ - 56, 194, 20).m_253136_());
            this.m_142416_(Button.m_253074_(Component.m_237113_("Пропустить"), b -> this.m_7379_()).m_252987_(this.f_96543_ / 2 + 52, this.f_96544_ - 56, 98, 20).m_253136_());
            active = this;
        }

        void begin() {
            if (this.watching) return;
            Minecraft mc = this.f_96541_;
            if (mc.f_91074_ == null || mc.f_91073_ == null) {
                m_7379_();
                return;
            }
            // The current camera entity and camera type are saved before anything changes, so the
            // close path can restore them.
            this.original = mc.m_91288_();
            this.oldType = mc.f_91066_.m_92176_();
            this.anchor = mc.f_91074_.m_20182_();
            // An invisible, gravity-free armor stand at the player's position serves as the camera
            // entity.
            this.camera = new ArmorStand(mc.f_91073_, this.anchor.f_82479_, this.anchor.f_82480_, this.anchor.f_82481_);
            this.camera.m_6842_(true);
            this.camera.m_20242_(true);
            this.createStage();
            Vec3 focus = this.subject == null ? this.stage.m_82520_(0.0, 1.0, 0.0) : this.subject.m_20191_().m_82399_();
            // The first view starts from the player's own eye position, so the cut begins close to
            // where the player was looking from.
            Vec3 eye = this.safeEye(focus, mc.f_91074_.m_146892_());
            if (eye == null) {
                // When no camera position works, the freshly spawned demo is discarded before
                // closing, so nothing stays behind in the level.
                if (this.demo != null) this.demo.m_146870_();
                this.demo = null;
                m_7379_();
                return;
            }
            this.positionCamera(eye, focus);
            // First person is forced so the view comes from the stand's eyes rather than from a
            // third-person offset behind it.
            mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
            mc.m_91118_(this.camera);
            this.watching = true;
            this.age = 0;
            this.m_7856_();
        }

        public void m_86600_() {
            // Closes if the player is missing or dead or the level is gone. While watching, it
            // also closes if the camera stand's level is no longer the current level, or if the
            // player is more than 4 blocks from the anchor.
            if (this.f_96541_.f_91074_ == null || !this.f_96541_.f_91074_.m_6084_() || this.f_96541_.f_91073_ == null || this.watching && this.camera.m_9236_() != this.f_96541_.f_91073_ || this.watching && this.f_96541_.f_91074_.m_20182_().m_82557_(this.anchor) > 16.0) {
                this.m_7379_();
                return;
            }
            if (!this.watching) return;
            // Scenes last 200 ticks (10 seconds at 20 ticks per second).
            if (++this.age >= 200) {
                this.m_7379_();
                return;
            }
            this.animateStage();
            double t = this.age / 200.0;
            // The orbit swings out and back by up to 0.35 radians and rises up to 0.5 blocks. For
            // example, at age 100, t = 0.5, so the angle is startAngle + 0.35 and the height is
            // 1.8 + 0.5 = 2.3 blocks above the focus, at radius 5.
            double angle = this.startAngle + Math.sin(t * Math.PI) * 0.35;
            Vec3 focus = this.subject == null ? this.stage.m_82520_(0.0, 1.0, 0.0) : this.subject.m_20191_().m_82399_();
            Vec3 wanted = focus.m_82520_(Math.sin(angle) * 5.0, 1.8 + Math.sin(t * Math.PI) * 0.5, Math.cos(angle) * 5.0);
            Vec3 chosen = this.safeEye(focus, wanted);
            if (chosen == null) {
                this.m_7379_();
                return;
            }
            this.positionCamera(chosen, focus);
        }

        public void m_7379_() {
            this.m_7861_();
            // Clears the screen only if this one is still current, so closing a replaced screen
            // does not dismiss its successor.
            if (this.f_96541_ != null && this.f_96541_.f_91080_ == this) this.f_96541_.m_91152_(null);
        }

        public void m_7861_() {
            // The closed flag makes cleanup run once, even though the close path and the
            // screen-removal callback can both reach here.
            if (this.closed) return;
            this.closed = true;
            if (this.f_96541_ != null && this.watching) {
                // The saved camera entity is restored only if it is still in the current level;
                // otherwise the view falls back to the player.
                this.f_96541_.m_91118_(this.original != null && this.original.m_9236_() == this.f_96541_.f_91073_ ? this.original : this.f_96541_.f_91074_);
                if (this.oldType != null) this.f_96541_.f_91066_.m_92157_(this.oldType);
            }
            if (this.demo != null) {
                // Removal of the demo is wrapped in a named profiler section of the demo's level.
                this.demo.m_9236_().m_46473_().m_6180_("gallevo_scene_cleanup");
                this.demo.m_146870_();
                this.demo.m_9236_().m_46473_().m_7238_();
                this.demo = null;
            }
            if (active == this) active = null;
        }

        public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
            // The black bars are one seventh of the height, but at least 42 pixels; the lower band
            // also leaves 58 pixels for the buttons.
            int bar = Math.max(42, this.f_96544_ / 7);
            g.m_280509_(0, 0, this.f_96543_, bar, -401599207);
            g.m_280509_(0, this.f_96544_ - bar - 58, this.f_96543_, this.f_96544_, -300935911);
            g.m_280137_(this.f_96547_, TEXT[this.id][0], this.f_96543_ / 2, 17, -1521543);
            // Subtitles advance every 67 ticks: ages 0 to 66 show row 1, 67 to 133 show row 2, and
            // 134 onward show row 3, capped by the min.
            String line = this.watching ? TEXT[this.id][1 + Math.min(2, this.age / 67)] : "Короткая сцена с субтитрами. Мир продолжает жить; Esc — выход.";
            // Text wraps to the screen width minus 40 pixels, but never narrower than 100, and
            // wrapped lines are drawn 11 pixels apart.
            List<FormattedCharSequence> lines = this.f_96547_.m_92923_(Component.m_237113_(line), Math.max(100, this.f_96543_ - 40));
            for (int k = 0; k < lines.size(); ++k) g.m_280364_(this.f_96547_, lines.get(k), this.f_96543_ / 2, this.f_96544_ - bar - 47 + k * 11, -988456);
            if (this.watching && this.demo != null) g.m_280137_(this.f_96547_, "ПОЛЕВАЯ ГОЛОГРАММА · демонстрация поведения", this.f_96543_ / 2, bar + 7, -4728366);
            super.m_88315_(g, mx, my, partial);
        }
    }
}
