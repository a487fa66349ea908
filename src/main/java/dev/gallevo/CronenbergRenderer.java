/*
 * Draws all three creature types with one GeckoLib renderer. register, a client-only mod-bus
 * handler, binds it to each type. The nested Model builds geometry, texture and animation paths
 * from each beast's modelId, so one class serves every type, and dying beasts are kept from
 * tipping over.
 */
package dev.gallevo;

import java.util.List;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

@Mod.EventBusSubscriber(modid = "gallevo", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class CronenbergRenderer extends GeoEntityRenderer<CronenbergBeast> {
    public CronenbergRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new Model());
        f_114477_ = 0.7F;
    }

    /**
     * Returning zero removes GeckoLib's death roll, so a dying beast stays upright.
     */
    @Override protected float getDeathMaxRotation(CronenbergBeast beast) { return 0; }

    @SubscribeEvent
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        for (RegistryObject<EntityType<CronenbergBeast>> entry : List.of(CronenbergRegistry.WATCHER, CronenbergRegistry.CRAWLER, CronenbergRegistry.MAW)) {
            event.registerEntityRenderer(entry.get(), CronenbergRenderer::new);
        }
    }

    /**
     * For a modelId of "x" the paths are geo/x.geo.json, textures/entity/x.png and
     * animations/x.animation.json, each under Gallevo.id.
     */
    static class Model extends GeoModel<CronenbergBeast> {
        @Override public ResourceLocation getModelResource(CronenbergBeast animatable) { return Gallevo.id("geo/" + animatable.modelId() + ".geo.json"); }
        @Override public ResourceLocation getTextureResource(CronenbergBeast animatable) { return Gallevo.id("textures/entity/" + animatable.modelId() + ".png"); }
        @Override public ResourceLocation getAnimationResource(CronenbergBeast animatable) { return Gallevo.id("animations/" + animatable.modelId() + ".animation.json"); }
    }
}
