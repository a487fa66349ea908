// Plain stand-in for software.bernie.geckolib.model.GeoModel of GeckoLib 4, made for this project.
package software.bernie.geckolib.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;

/** Names the model, texture and animation files; bones are read from the .geo.json (names, parents, pivots, rotations),
 *  animation names from the .animation.json. A missing model or animation file is an error naming it, as in GeckoLib. */
public abstract class GeoModel<T extends GeoAnimatable> {
    /**
     * Models are baked once and kept until exit; GeckoLib rebuilds its cache on every resource
     * reload.
     */
    private static final Map<ResourceLocation, BakedGeoModel> BAKED = new HashMap<>();
    private static final Map<ResourceLocation, Set<String>> ANIMATIONS = new HashMap<>();
    private BakedGeoModel current;

    public abstract ResourceLocation getModelResource(T animatable);
    public abstract ResourceLocation getTextureResource(T animatable);
    public abstract ResourceLocation getAnimationResource(T animatable);
    public RenderType getRenderType(T animatable, ResourceLocation texture) { return RenderType.m_110458_(texture); }
    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> state) {}
    /**
     * Empty here; GeckoLib's default sets the Molang query values, such as the animation time,
     * before animations run.
     */
    public void applyMolangQueries(T animatable, double animTime) {}

    public BakedGeoModel getBakedModel(ResourceLocation location) {
        return current = BAKED.computeIfAbsent(location, GeoModel::bake);
    }
    public Optional<GeoBone> getBone(String name) { return current == null ? Optional.empty() : current.getBone(name); }

    /**
     * Cubes are not read, so baked bones have no geometry; GeckoLib bakes each bone's cubes too.
     */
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
        } catch (IOException missing) { throw new IllegalStateException(location + ": Unable to find model", missing); }
        return new BakedGeoModel(top);
    }

    /** Looks each controller's animation up in the animation file, as GeckoLib does when it queues one; a name not in it is reported as GeckoLib does. */
    public void standInQueue(T animatable, AnimatableManager<T> manager) {
        for (AnimationController<T> c : manager.getAnimationControllers().values()) if (c.getCurrentRawAnimation() != null)
            for (RawAnimation.Stage stage : c.getCurrentRawAnimation().getAnimationStages())
                if (!ANIMATIONS.computeIfAbsent(getAnimationResource(animatable), GeoModel::animations).contains(stage.animationName()))
                    System.out.println("Unable to find animation: " + stage.animationName() + " for " + animatable.getClass().getSimpleName());
    }
    static Set<String> animations(ResourceLocation location) {
        try (InputStream in = Minecraft.m_91087_().m_91098_().m_215595_(location)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("animations").keySet();
        } catch (IOException missing) { throw new IllegalStateException(location + ": Unable to find animation.", missing); }
    }
}
