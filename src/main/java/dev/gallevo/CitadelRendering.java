/*
 * Client-only mod-bus subscriber that registers model layer definitions for evil_morty and twelve
 * citizens, citizen_0 to citizen_11. Each layer is built by CharacterModel.layer from the
 * FrontierRendering rig of the same name. Twelve matches the kind range 0–11 that CitadelBroker
 * wraps its kind into.
 */
package dev.gallevo;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "gallevo", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class CitadelRendering {
    static final ModelLayerLocation EVIL = new ModelLayerLocation(Gallevo.id("evil_morty"), "main");
    static final ModelLayerLocation[] LAYERS = new ModelLayerLocation[12];
    static {
        for (int i = 0; i < 12; i++) LAYERS[i] = new ModelLayerLocation(Gallevo.id("citizen_" + i), "main");
    }

    @SubscribeEvent
    public static void layers(EntityRenderersEvent.RegisterLayerDefinitions e) {
        e.registerLayerDefinition(EVIL, () -> CharacterModel.layer(FrontierRendering.rig("evil_morty")));
        for (int i = 0; i < 12; i++) {
            // The lambda needs an effectively final copy of the loop variable, since the supplier
            // runs later.
            int id = i;
            e.registerLayerDefinition(LAYERS[i], () -> CharacterModel.layer(FrontierRendering.rig("citizen_" + id)));
        }
    }
}
