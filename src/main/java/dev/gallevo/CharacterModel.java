/*
 * Builds a humanoid model from a JSON rig file and animates its extra bones on top of the stock
 * humanoid pose. layer() turns the rig's bone list into a mesh definition, and the constructor
 * walks the same list to collect each built part by name into bones, so both rely on parents being
 * listed before their children. The m_6973_ override calls m_233569_ on every named bone, lets the
 * base class pose the limbs, and then derives elbows, knees, wrists, jaw, eyes and, for Rick only,
 * coat pieces from limb angles, speed and age. aim() then overrides the right arm of an aiming
 * companion.
 */
package dev.gallevo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

public class CharacterModel<T extends LivingEntity> extends HumanoidModel<T> {
    final boolean isRick;
    /**
     * Holds only the rig bones that were found in the part tree; a bone with a missing parent or
     * an unknown name is skipped, so bones.get returns null for it.
     */
    final Map<String, ModelPart> bones = new HashMap<>();

    CharacterModel(ModelPart root, boolean rick) {
        super(root);
        this.isRick = rick;
        new HashMap<>();
        // The rig is read again here rather than shared with layer(). A child listed before its
        // parent finds no stored parent and is left out of bones.
        for (JsonElement e : definition(rick).getAsJsonArray("bones")) {
            JsonObject b = e.getAsJsonObject();
            String n = b.get("name").getAsString();
            String p = b.get("parent").isJsonNull() ? null : b.get("parent").getAsString();
            ModelPart par = p == null ? root : bones.get(p);
            if (par != null && par.m_233562_(n)) bones.put(n, par.m_171324_(n));
        }
    }

    /**
     * Reads rigs/rick.json or rigs/morty.json from the client's resources and turns an IOException
     * into an IllegalStateException, so a missing rig stops model creation instead of producing an
     * empty model.
     */
    static JsonObject definition(boolean rick) {
        try (var r = new InputStreamReader(Minecraft.m_91087_().m_91098_()
                .m_215595_(Gallevo.id("rigs/" + (rick ? "rick" : "morty") + ".json")), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException error) {
            throw new IllegalStateException("Missing character rig", error);
        }
    }

    /**
     * No bounds check is done, so an array that is too short throws from Gson's get.
     */
    static float val(JsonArray a, int i) {
        return a.get(i).getAsFloat();
    }

    static LayerDefinition layer(boolean rick) {
        return layer(definition(rick));
    }

    /**
     * Each rig bone becomes a part under its parent, or under the mesh root when parent is JSON
     * null. A parent listed later leaves par null and the child call throws. Texture size defaults
     * to 256 by 256 when the rig omits it.
     */
    static LayerDefinition layer(JsonObject d) {
        MeshDefinition mesh = new MeshDefinition();
        Map<String, PartDefinition> parts = new HashMap<>();
        for (JsonElement e : d.getAsJsonArray("bones")) {
            JsonObject b = e.getAsJsonObject();
            String n = b.get("name").getAsString();
            PartDefinition par = b.get("parent").isJsonNull() ? mesh.m_171576_()
                    : parts.get(b.get("parent").getAsString());
            CubeListBuilder cubes = CubeListBuilder.m_171558_();
            for (JsonElement ce : b.getAsJsonArray("cubes")) {
                JsonObject c = ce.getAsJsonObject();
                JsonArray o = c.getAsJsonArray("origin"), s = c.getAsJsonArray("size");
                int mat = c.get("material").getAsInt();
                // Without explicit uv, the texture offset comes from the material index on a grid
                // of 64-pixel cells, 4 cells wide: material 5 gives u = 5 % 4 * 64 = 64 and v = 5
                // / 4 * 64 = 64.
                cubes.m_171514_(c.has("uv") ? c.getAsJsonArray("uv").get(0).getAsInt() : mat % 4 * 64,
                        c.has("uv") ? c.getAsJsonArray("uv").get(1).getAsInt() : mat / 4 * 64).m_171481_(
                        val(o, 0), val(o, 1), val(o, 2), val(s, 0), val(s, 1), val(s, 2));
            }
            // Rig rotations are in degrees and are multiplied by 0.017453292 (π/180) to get
            // radians, so 90 becomes about 1.5708.
            JsonArray pivot = b.getAsJsonArray("pivot"), rot = b.getAsJsonArray("rotation");
            parts.put(n, par.m_171599_(n, cubes, PartPose.m_171423_(val(pivot, 0), val(pivot, 1), val(pivot, 2),
                    val(rot, 0) * 0.017453292F, val(rot, 1) * 0.017453292F,
                    val(rot, 2) * 0.017453292F)));
        }
        return LayerDefinition.m_171565_(mesh, d.has("texture_width") ? d.get("texture_width").getAsInt() : 256,
                d.has("texture_height") ? d.get("texture_height").getAsInt() : 256);
    }

    /**
     * After the base arm transform, the pose also passes through that side's elbow and wrist
     * bones, so whatever the caller draws next lands at the wrist. A rig lacking either bone
     * throws here.
     */
    @Override
    public void m_6002_(HumanoidArm side, PoseStack p) {
        super.m_6002_(side, p);
        String s = side == HumanoidArm.RIGHT ? "right" : "left";
        bones.get(s + "_elbow").m_104299_(p);
        bones.get(s + "_wrist").m_104299_(p);
    }

    @Override
    public void m_6973_(T e, float walk, float speed, float age, float yaw, float pitch) {
        bones.values().forEach(ModelPart::m_233569_);
        super.m_6973_(e, walk, speed, age, yaw, pitch);
        float breath = Mth.m_14031_(age * 0.075F) * 0.015F;
        for (String s : new String[]{"right", "left"}) {
            ModelPart arm = s.equals("right") ? f_102811_ : f_102812_;
            ModelPart leg = s.equals("right") ? f_102813_ : f_102814_;
            // The elbow bends more the further the upper arm swings either way: an arm at 0.5 rad
            // gives -0.08 - 0.085 = -0.165. The knee bends only while the leg angle is negative,
            // at 70% of it.
            bones.get(s + "_elbow").f_104203_ = -0.08F - Math.abs(arm.f_104203_) * 0.17F;
            bones.get(s + "_knee").f_104203_ = Math.max(0, -leg.f_104203_) * 0.7F;
            bones.get(s + "_wrist").f_104203_ = breath;
            // Rick-only bones are looked up without null checks, so the Rick rig must contain
            // coat_tail_left, coat_tail_right, lapel_left, lapel_right and coat_back.
            if (isRick) {
                ModelPart tail = bones.get("coat_tail_" + s);
                // The left tail adds 3.1415927 to its phase and splays the opposite way from the
                // right. When f_102817_ is set, both tails drop a further 0.35.
                tail.f_104203_ = -0.035F + Mth.m_14031_(walk * 0.6662F + (s.equals("left") ? 3.1415927F : 0)) * speed * 0.24F;
                tail.f_104205_ = (s.equals("left") ? 1 : -1) * (0.025F + speed * 0.025F);
                if (f_102817_) tail.f_104203_ -= 0.35F;
                bones.get("lapel_" + s).f_104203_ = breath * 0.5F;
            }
        }
        if (isRick) bones.get("coat_back").f_104203_ = -0.035F - speed * 0.12F;
        // kick is 1 on the shot tick and falls linearly over 7 ticks: 3 ticks after clientShotTick
        // gives 1 - 3/7 ≈ 0.57, and Math.max keeps it from going below 0.
        if (e instanceof MortyCompanion m && m.aiming())
            aim(false, pitch, Math.max(0, 1 - (e.f_19797_ - m.clientShotTick) / 7f));
        boolean talking = e instanceof MortyCompanion m && !m.line().isEmpty()
                || e instanceof CitadelBroker b && b.talking();
        // A talking broker raises its right arm and overwrites the elbow set in the loop above;
        // aim() never applies to a broker, so the two poses do not combine.
        if (e instanceof CitadelBroker b && b.talking()) {
            f_102811_.f_104203_ = -0.65F + Mth.m_14031_(age * 0.13F) * 0.12F;
            bones.get("right_elbow").f_104203_ = -0.5F;
        }
        // A talking jaw uses the absolute value at a faster rate. The idle value is clamped at 0,
        // so the jaw never moves past rest the other way.
        bones.get("jaw").f_104203_ = talking ? Math.abs(Mth.m_14031_(age * 0.45F)) * 0.08F
                : Math.max(0, Mth.m_14031_(age * 0.045F)) * 0.015F;
        // f_233554_ is 0.15 for the first 2 of every 110 age units and 1 otherwise; for example,
        // age 220.5 gives a remainder of 0.5, so 0.15.
        for (String s : new String[]{"right", "left"}) bones.get(s + "_eye").f_233554_ = age % 110 < 2 ? 0.15F : 1;
    }

    /**
     * The arm starts at -1.5707964 rad, adds the pitch converted from degrees, and kick lifts it
     * up to 0.16 more: pitch 30 with kick 1 gives -1.571 + 0.524 - 0.16 ≈ -1.207.
     */
    void aim(boolean left, float pitch, float kick) {
        ModelPart arm = left ? f_102812_ : f_102811_;
        arm.f_104203_ = -1.5707964F + pitch * 0.017453292F - kick * 0.16F;
        arm.f_104204_ = left ? 0.04F : -0.04F;
        arm.f_104205_ = 0;
        bones.get((left ? "left" : "right") + "_elbow").f_104203_ = -0.1F - kick * 0.12F;
    }
}
