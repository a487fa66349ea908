// Plain stand-in for net.minecraft.client.model.geom.ModelPart of Minecraft 1.20.1, made for this project.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;
import org.joml.Quaternionf;

/** A named part with pose, visibility, scale and children; render draws nothing.
 *  The Mojang-named rotations (xRot, yRot, zRot) are separate fields that only FrontierRendering writes. */
public final class ModelPart {
    public float f_104200_, f_104201_, f_104202_, f_104203_, f_104204_, f_104205_;
    public float f_233553_ = 1, f_233554_ = 1, f_233555_ = 1;
    public boolean f_104207_ = true, f_233556_;
    /**
     * Extra fields kept apart from f_104203_ to f_104205_, the rotation m_104299_ applies; in
     * Minecraft, xRot, yRot and zRot name those same fields.
     */
    public float xRot, yRot, zRot;
    private final Map<String, ModelPart> children;
    private PartPose initial = PartPose.f_171404_;

    public ModelPart(Map<String, ModelPart> children) { this.children = children; }

    public boolean m_233562_(String name) { return children.containsKey(name); }
    public ModelPart m_171324_(String name) {
        ModelPart p = children.get(name);
        if (p == null) throw new NoSuchElementException("Can't find part " + name);
        return p;
    }
    public ModelPart getChild(String name) { return m_171324_(name); }
    public Stream<ModelPart> m_171331_() { return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::m_171331_)); }
    public Stream<ModelPart> getAllParts() { return m_171331_(); }

    public void m_171322_(PartPose p) { f_104200_ = p.f_171405_; f_104201_ = p.f_171406_; f_104202_ = p.f_171407_; f_104203_ = p.f_171408_; f_104204_ = p.f_171409_; f_104205_ = p.f_171410_; f_233553_ = f_233554_ = f_233555_ = 1; }
    public void m_233560_(PartPose p) { initial = p; }
    public PartPose m_233566_() { return initial; }
    public void m_233569_() { m_171322_(initial); xRot = initial.f_171408_; yRot = initial.f_171409_; zRot = initial.f_171410_; }
    public void resetPose() { m_233569_(); }

    public void m_104299_(PoseStack pose) {
        pose.m_252880_(f_104200_ / 16f, f_104201_ / 16f, f_104202_ / 16f);
        if (f_104203_ != 0 || f_104204_ != 0 || f_104205_ != 0) pose.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        if (f_233553_ != 1 || f_233554_ != 1 || f_233555_ != 1) pose.m_85841_(f_233553_, f_233554_, f_233555_);
    }
    public void translateAndRotate(PoseStack pose) { m_104299_(pose); }
    /**
     * Both render methods draw nothing here, unlike Minecraft, which draws the part's cubes and
     * visible children.
     */
    public void m_104301_(PoseStack pose, VertexConsumer v, int light, int overlay) {}
    public void m_104306_(PoseStack pose, VertexConsumer v, int light, int overlay, float r, float g, float b, float a) {}
    public void render(PoseStack pose, VertexConsumer v, int light, int overlay) { m_104301_(pose, v, light, overlay); }
}
