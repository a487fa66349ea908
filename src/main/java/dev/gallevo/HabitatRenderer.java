/*
 * Client-only GeckoLib renderer shared by all three habitat types. Its nested model builds the
 * geometry, texture and animation paths from each entity's modelId. The register handler on the
 * mod bus binds this renderer to every type, and the death tilt is turned off.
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
public final class HabitatRenderer extends GeoEntityRenderer<HabitatBeast> {
    public HabitatRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        this.f_114477_ = 0.6F;
    }

    @SubscribeEvent
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        for (RegistryObject<EntityType<HabitatBeast>> type : List.of(HabitatRegistry.FROST,
                HabitatRegistry.DUNE, HabitatRegistry.FUSED)) {
            event.registerEntityRenderer(type.get(), HabitatRenderer::new);
        }
    }

    @Override
    protected float getDeathMaxRotation(HabitatBeast entity) {
        // Returning 0 keeps a dying beast from being rotated during its death.
        return 0F;
    }

    /**
     * All three paths follow one pattern, so a modelId of "x" needs geo/x.geo.json,
     * textures/entity/x.png and animations/x.animation.json in the mod's namespace. A new type
     * therefore needs all three files before it can render.
     */
    static class Model extends GeoModel<HabitatBeast> {
        @Override
        public ResourceLocation getModelResource(HabitatBeast entity) {
            return Gallevo.id("geo/" + entity.modelId() + ".geo.json");
        }

        @Override
        public ResourceLocation getTextureResource(HabitatBeast entity) {
            return Gallevo.id("textures/entity/" + entity.modelId() + ".png");
        }

        @Override
        public ResourceLocation getAnimationResource(HabitatBeast entity) {
            return Gallevo.id("animations/" + entity.modelId() + ".animation.json");
        }
    }
}
