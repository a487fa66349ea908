/*
 * Client-side GeckoLib renderer shared by the mutant, ray and watcher entity types. It is
 * registered on the mod event bus when entity renderers are registered. The nested model builds
 * the model, texture and animation paths from each creature's modelId, so the three types differ
 * only in their asset files.
 */
package dev.gallevo;

import java.util.List;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

@Mod.EventBusSubscriber(modid = "gallevo", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class WorldCreatureRenderer extends GeoEntityRenderer<WorldCreature> {
    public WorldCreatureRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        // Shadow radius of 0.6 for all three types.
        f_114477_ = 0.6f;
    }

    @SubscribeEvent
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // Each listed type gets the same constructor; a new type that uses the shared creature
        // class needs an entry here too.
        for (var type : List.of(WorldsExpansion.MUTANT, WorldsExpansion.RAY, WorldsExpansion.WATCHER))
            event.registerEntityRenderer(type.get(), WorldCreatureRenderer::new);
    }

    static class Model extends GeoModel<WorldCreature> {
        @Override
        public ResourceLocation getModelResource(WorldCreature animatable) {
            // For example, a ray loads geo/amber_ray.geo.json, and its texture and animation
            // follow the same modelId pattern.
            return Gallevo.id("geo/" + animatable.modelId() + ".geo.json");
        }

        @Override
        public ResourceLocation getTextureResource(WorldCreature animatable) {
            return Gallevo.id("textures/entity/" + animatable.modelId() + ".png");
        }

        @Override
        public ResourceLocation getAnimationResource(WorldCreature animatable) {
            return Gallevo.id("animations/" + animatable.modelId() + ".animation.json");
        }
    }
}
