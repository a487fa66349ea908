/*
 * Drives GeckoLib animations for character entities through three controllers that read the
 * entity's live state on each query. motion picks a body clip in a fixed priority order. face
 * plays talk while the entity is speaking. weapon plays aim or shoot for an aiming MortyCompanion.
 * A non-empty rv_gallery_clip string in the entity's persistent data overrides the motion clip,
 * and when set to talk it also starts the face clip.
 */
package dev.gallevo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

public final class CharacterAnimations {
    /**
     * Each name maps to a clip of the same name set to loop, and any missing name falls back to
     * idle.
     */
    static final Map<String, RawAnimation> CLIPS = new HashMap<>();
    static { for (String clip : List.of("idle", "walk", "run", "talk", "aim", "shoot", "hurt", "sit", "death")) CLIPS.put(clip, RawAnimation.begin().thenLoop(clip)); }

    static boolean talk(LivingEntity entity) { return entity instanceof MortyCompanion m && !m.line().isEmpty() || entity instanceof CitadelBroker b && b.talking(); }

    static void register(LivingEntity entity, AnimatableManager.ControllerRegistrar registrar) {
        GeoEntity geo = (GeoEntity) entity;
        registrar.add(new AnimationController<>(geo, "motion", 4, state -> {
            String override = entity.getPersistentData().m_128461_("rv_gallery_clip");
            // Order is override, then death, then hurt, then sitting, then moving. A moving entity
            // runs when the horizontal speed value is above 0.025 and walks otherwise. An unknown
            // override name plays idle.
            String clip = !override.isEmpty() ? override : entity.m_21224_() ? "death" : entity.f_20916_ > 0 ? "hurt" : entity.m_20159_() ? "sit" : state.isMoving() ? (entity.m_20184_().m_165925_() > 0.025D ? "run" : "walk") : "idle";
            return state.setAndContinue(CLIPS.getOrDefault(clip, CLIPS.get("idle")));
        }));
        registrar.add(new AnimationController<>(geo, "face", 2, state -> talk(entity) || entity.getPersistentData().m_128461_("rv_gallery_clip").equals("talk") ? state.setAndContinue(CLIPS.get("talk")) : PlayState.STOP));
        // shoot plays for fewer than 6 ticks after clientShotTick, then aim.
        registrar.add(new AnimationController<>(geo, "weapon", 3, state -> entity instanceof MortyCompanion m && m.aiming() ? state.setAndContinue(CLIPS.get(m.f_19797_ - m.clientShotTick < 6 ? "shoot" : "aim")) : PlayState.STOP));
    }

    private CharacterAnimations() {}
}
