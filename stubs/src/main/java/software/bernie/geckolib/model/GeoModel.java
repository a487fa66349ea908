// Plain stand-in for software.bernie.geckolib.model.GeoModel of GeckoLib 4, made for this project.
package software.bernie.geckolib.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;

/** Names the model, texture and animation files; bones are read from the .geo.json (names, parents, pivots, rotations). */
public abstract class GeoModel<T extends GeoAnimatable> {
    private static final Map<ResourceLocation, BakedGeoModel> BAKED = new HashMap<>();
    private BakedGeoModel current;

    public abstract ResourceLocation getModelResource(T animatable);
    public abstract ResourceLocation getTextureResource(T animatable);
    public abstract ResourceLocation getAnimationResource(T animatable);
    public RenderType getRenderType(T animatable, ResourceLocation texture) { return RenderType.m_110458_(texture); }
    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> state) {}
    public void applyMolangQueries(T animatable, double animTime) {}

    public BakedGeoModel getBakedModel(ResourceLocation location) {
        return current = BAKED.computeIfAbsent(location, GeoModel::bake);
    }
    public Optional<GeoBone> getBone(String name) { return current == null ? Optional.empty() : current.getBone(name); }

    static BakedGeoModel bake(ResourceLocation location) {
        List<GeoBone> top = new ArrayList<>();
        Map<String, GeoBone> byName = new HashMap<>();
        try (InputStream in = Minecraft.m_91087_().m_91098_().m_215595_(location)) {
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject geo = root.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
            if (geo.has("bones")) for (JsonElement e : geo.getAsJsonArray("bones")) {
                JsonObject b = e.getAsJsonObject();
                GeoBone parent = b.has("parent") ? byName.get(b.get("parent").getAsString()) : null;
                GeoBone bone = new GeoBone(parent, b.get("name").getAsString());
                if (b.has("pivot")) { var p = b.getAsJsonArray("pivot"); bone.setPivotX(p.get(0).getAsFloat()); bone.setPivotY(p.get(1).getAsFloat()); bone.setPivotZ(p.get(2).getAsFloat()); }
                if (b.has("rotation")) { var r = b.getAsJsonArray("rotation"); float d = (float) Math.PI / 180;
                    bone.setRotX(-r.get(0).getAsFloat() * d); bone.setRotY(-r.get(1).getAsFloat() * d); bone.setRotZ(r.get(2).getAsFloat() * d); }
                bone.saveInitialSnapshot();
                byName.put(bone.getName(), bone);
                if (parent == null) top.add(bone); else parent.getChildBones().add(bone);
            }
        } catch (Exception missing) {
            // no model file: a model without bones
        }
        return new BakedGeoModel(top);
    }
}
