// Plain stand-in for net.minecraft.client.model.geom.EntityModelSet of Minecraft 1.20.1, made for this project.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

/** Bakes model layers: the layer definitions registered by EntityRenderersEvent.RegisterLayerDefinitions, plus the player layers. */
public class EntityModelSet {
    public static final Map<ModelLayerLocation, Supplier<LayerDefinition>> LAYERS = new LinkedHashMap<>();
    private final Map<ModelLayerLocation, LayerDefinition> made = new HashMap<>();

    public ModelPart m_171103_(ModelLayerLocation layer) {
        LayerDefinition def = made.get(layer);
        // Definitions are built on first request and kept here, while the game builds every layer
        // when resources reload.
        if (def == null) {
            Supplier<LayerDefinition> s = LAYERS.get(layer);
            if (s != null) def = s.get();
            else if (layer.equals(ModelLayers.f_171162_) || layer.equals(ModelLayers.f_171166_))
                def = LayerDefinition.m_171565_(PlayerModel.m_170825_(CubeDeformation.f_171458_, layer.equals(ModelLayers.f_171166_)), 64, 64);
            else throw new IllegalArgumentException("No model for layer " + layer);
            made.put(layer, def);
        }
        return def.m_171564_();
    }
}
