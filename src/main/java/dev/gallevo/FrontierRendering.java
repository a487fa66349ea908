/*
 * Builds the client-side models and renderers for the scout mob and the capsule block entity from
 * JSON rig files under the mod's rigs folder. The mod-bus events register two baked layers and the
 * renderers that use them. The capsule layer gets one child part per JSON element, named with a
 * running index. CapsuleRenderer walks the same JSON in the same group order to find those parts
 * again, so the two loops must stay in step. ScoutModel poses the head, legs, arms and antennas
 * each frame from the walk and look values it is given.
 */
package dev.gallevo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "gallevo", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class FrontierRendering {
    /**
     * Layer keys that tie each registered LayerDefinition to the bakeLayer call in its renderer.
     */
    static final ModelLayerLocation SCOUT = new ModelLayerLocation(Gallevo.id("federation_scout"),"main");
    static final ModelLayerLocation CAPSULE = new ModelLayerLocation(Gallevo.id("clone_capsule"),"main");

    /**
     * Reads a rig through the client resource manager when called. A missing or unreadable file
     * becomes an IllegalStateException, so a load fails loudly instead of yielding an empty model.
     */
    static JsonObject rig(String name) {
        try (var r = new InputStreamReader(Minecraft.getInstance().getResourceManager().open(Gallevo.id("rigs/" + name + ".json")), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Missing rig " + name, e);
        }
    }

    /**
     * The scout rig is read only when its supplier runs, and the capsule rig is read inside
     * capsule().
     */
    @SubscribeEvent
    public static void layers(EntityRenderersEvent.RegisterLayerDefinitions e) {
        e.registerLayerDefinition(SCOUT,() -> CharacterModel.layer(rig("federation_scout")));
        e.registerLayerDefinition(CAPSULE,FrontierRendering::capsule);
    }

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers e) {
        e.registerEntityRenderer(Federation.SCOUT.get(),ScoutRenderer::new);
        e.registerBlockEntityRenderer(Phoenix.TILE.get(),CapsuleRenderer::new);
    }

    /**
     * Reads element i of a JSON number array as a float, for example index 2 of from for z.
     */
    static float coord(JsonArray a, int i) { return a.get(i).getAsFloat(); }

    /**
     * Turns every element of the door and body arrays into one box whose corner is from and whose
     * size is to minus from. For example, from [2,0,2] and to [14,16,14] gives a 12×16×12 box at
     * (2,0,2).
     */
    static LayerDefinition capsule() {
        MeshDefinition mesh = new MeshDefinition();
        JsonObject data = rig("clone_capsule");
        // The index keeps counting across both groups, so names stay unique even when a door and a
        // body element share a name.
        int index = 0;
        for (String group : new String[]{"door", "body"})
            for (var el : data.getAsJsonArray(group)) {
                var c = el.getAsJsonObject();
                var lo = c.getAsJsonArray("from");
                var hi = c.getAsJsonArray("to");
                var uv = c.getAsJsonObject("faces").getAsJsonObject("north").getAsJsonArray("uv");
                // The north-face uv is scaled by 16 and 8 onto the 256×128 texture, so uv [2,4]
                // gives texture offset (32,32).
                int u = Math.round(coord(uv, 0) * 16), v = Math.round(coord(uv, 1) * 8);
                // A part is named "name_index", such as door_left_0. The renderer rebuilds these
                // names from the same order.
                mesh.getRoot().addOrReplaceChild(c.get("name").getAsString() + "_" + index++,
                        CubeListBuilder.create().texOffs(u, v).addBox(
                                coord(lo, 0), coord(lo, 1), coord(lo, 2),
                                coord(hi, 0) - coord(lo, 0),
                                coord(hi, 1) - coord(lo, 1),
                                coord(hi, 2) - coord(lo, 2)), PartPose.ZERO);
            }
        // These texture dimensions must match the scaling of the uv values above.
        return LayerDefinition.create(mesh, 256, 128);
    }

    /**
     * Scout model whose root holds head, leg_left/right and arm_left/right, with
     * antenna_left/right under the head so they follow its turn.
     */
    static class ScoutModel extends HierarchicalModel<Federation.Scout> implements ArmedModel {
        final ModelPart root;
        ScoutModel(ModelPart r) { root = r; }
        @Override public ModelPart root() { return root; }

        /**
         * yaw and pitch come in degrees and are turned to radians. walk and amount drive the limb
         * swing.
         */
        @Override public void setupAnim(Federation.Scout e, float walk, float amount, float age, float yaw, float pitch) {
            // Resets every part to its baked pose first, because the rotations below are absolute
            // and parts not set here must not keep an old frame's values.
            root.getAllParts().forEach(ModelPart::resetPose);
            ModelPart head = root.getChild("head");
            head.yRot = yaw * Mth.DEG_TO_RAD;
            head.xRot = pitch * Mth.DEG_TO_RAD;
            // Runs once for each side. sign picks the name and mirrors the antenna sway.
            for (int sign : new int[]{-1,1}) {
                String s = sign < 0 ? "left" : "right";
                // The right leg is offset by PI, so the legs swing in opposite phase. amount
                // scales the swing to zero when the scout stands still.
                root.getChild("leg_" + s).xRot = Mth.cos(walk * .6662F + (sign < 0 ? 0F : Mth.PI)) * 1.1F * amount;
                ModelPart arm = root.getChild("arm_" + s);
                // Each arm swings against its own leg at 0.8 of its angle. With a leg at +0.5 rad,
                // the arm goes to −0.4.
                arm.xRot = -root.getChild("leg_" + s).xRot * .8F;
                // With a target or while aggressive, both arms are raised to −1.25 rad plus the
                // head pitch, which replaces the walk swing.
                if (e.getTarget() != null || e.isAggressive()) arm.xRot = -1.25F + pitch * Mth.DEG_TO_RAD;
                // The antennas sway from entity age alone, at ±0.08 rad, mirrored between sides.
                head.getChild("antenna_" + s).zRot = Mth.sin(age * .09F) * .08F * sign;
            }
        }
        /**
         * Applies the root transform, then the chosen arm's transform, so the held-item layer
         * places items at that arm.
         */
        @Override public void translateToHand(HumanoidArm h, PoseStack ps) { root.translateAndRotate(ps); root.getChild("arm_" + (h == HumanoidArm.RIGHT ? "right" : "left")).translateAndRotate(ps); }
    }

    static class ScoutRenderer extends MobRenderer<Federation.Scout,ScoutModel> {
        /**
         * Shadow radius 0.35. The item layer draws held items using translateToHand.
         */
        ScoutRenderer(EntityRendererProvider.Context c) { super(c, new ScoutModel(c.bakeLayer(SCOUT)), .35F); addLayer(new ItemInHandLayer<>(this, c.getItemInHandRenderer())); }
        @Override public ResourceLocation getTextureLocation(Federation.Scout entity) { return Gallevo.id("textures/entity/frontier.png"); }
    }

    /**
     * Draws a capsule model that turns with the block's facing, plus a door that slides with
     * b.door.
     */
    static class CapsuleRenderer implements BlockEntityRenderer<Phoenix.Body> {
        final ModelPart root;
        CapsuleRenderer(BlockEntityRendererProvider.Context c) { root = c.bakeLayer(CAPSULE); }

        /**
         * Pushes the pose once for the whole method and pops it at the end.
         */
        @Override public void render(Phoenix.Body b, float t, PoseStack ps, MultiBufferSource buffer, int light, int overlay) {
            ps.pushPose();
            // Moves to the block centre, turns about the vertical axis, then moves back, so the
            // model spins in place. EAST maps to −90°, SOUTH to 180°, WEST to 90°, and any other
            // facing to 0°.
            ps.translate(.5, 0, .5);
            ps.mulPose(Axis.YP.rotationDegrees(switch (b.getBlockState().getValue(Phoenix.Capsule.FACING)) {
                case EAST -> -90;
                case SOUTH -> 180;
                case WEST -> 90;
                default -> 0;
            }));
            ps.translate(-.5, 0, -.5);
            // The avatar is drawn only while the body is ready or charging.
            if (b.ready || b.charging) body.render(b, t, ps, buffer, light);

            // i must count through elements exactly as capsule() did, or getChild will look up
            // names that do not exist.
            int i = 0;
            // The door opening fraction reaches its limit after 10 units: door 5 gives 0.5, door
            // 15 gives 1, and zero or less gives 0.
            float open = b.door > 0 ? Math.min(1F, b.door / 10F) : 0F;
            // This reads the rig JSON cached when the renderer was created, not a fresh file.
            for (String group : new String[]{"door","body"}) for (var el : rigCache.getAsJsonArray(group)) {
                String name = el.getAsJsonObject().get("name").getAsString();
                ModelPart part = root.getChild(name + "_" + i++);
                if (group.equals("body")) continue;
                ps.pushPose();
                // Door parts whose name ends in "left" slide toward −x and the others toward +x,
                // by up to 0.36 blocks when fully open.
                if (group.equals("door")) ps.translate((name.endsWith("left") ? -1 : 1) * open * .36, 0, 0);
                else { ps.translate(0, .21875, 0); ps.scale(1, Math.max(.02F, b.ready ? 1 : b.progress / 400F), 1); ps.translate(0, -.21875, 0); }
                part.render(ps, buffer.getBuffer(RenderType.entityTranslucent(Gallevo.id("textures/entity/frontier.png"))), group.equals("body") ? 15728880 : light, overlay);
                ps.popPose();
            }
            ps.popPose();
        }
        /**
         * Keeps the capsule drawn even when its block position is off screen.
         */
        @Override public boolean shouldRenderOffScreen(Phoenix.Body body) { return true; }

        /**
         * The avatar and rig JSON are created once for each renderer instance. The rig is read
         * from resources at construction.
         */
        final CapsuleAvatar body = new CapsuleAvatar();
        final JsonObject rigCache = rig("clone_capsule");
    }
}
