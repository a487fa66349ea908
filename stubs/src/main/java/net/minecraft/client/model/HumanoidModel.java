// Plain stand-in for net.minecraft.client.model.HumanoidModel of Minecraft 1.20.1, made for this project.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

/** Head, hat, body, arms and legs; setupAnim turns the head and swings limbs with the walk. */
public class HumanoidModel<T extends LivingEntity> extends AgeableListModel<T> implements ArmedModel {
    public enum ArmPose { EMPTY, ITEM, BLOCK, BOW_AND_ARROW, THROW_SPEAR, CROSSBOW_CHARGE, CROSSBOW_HOLD, SPYGLASS, TOOT_HORN, BRUSH }
    public final ModelPart f_102808_, f_102809_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_;
    public ArmPose f_102815_ = ArmPose.EMPTY, f_102816_ = ArmPose.EMPTY;
    public boolean f_102817_;
    public float f_102818_;

    public HumanoidModel(ModelPart root) {
        f_102808_ = root.m_171324_("head"); f_102809_ = root.m_171324_("hat"); f_102810_ = root.m_171324_("body");
        f_102811_ = root.m_171324_("right_arm"); f_102812_ = root.m_171324_("left_arm");
        f_102813_ = root.m_171324_("right_leg"); f_102814_ = root.m_171324_("left_leg");
    }

    /**
     * Every part gets the same empty cube builder, so the pivots match the game's but the parts
     * carry none of its boxes.
     */
    public static MeshDefinition m_170681_(CubeDeformation def, float yOffset) {
        MeshDefinition mesh = new MeshDefinition(); PartDefinition r = mesh.m_171576_();
        CubeListBuilder c = CubeListBuilder.m_171558_();
        r.m_171599_("head", c, PartPose.m_171419_(0, yOffset, 0));
        r.m_171599_("hat", c, PartPose.m_171419_(0, yOffset, 0));
        r.m_171599_("body", c, PartPose.m_171419_(0, yOffset, 0));
        r.m_171599_("right_arm", c, PartPose.m_171419_(-5, 2 + yOffset, 0));
        r.m_171599_("left_arm", c, PartPose.m_171419_(5, 2 + yOffset, 0));
        r.m_171599_("right_leg", c, PartPose.m_171419_(-1.9f, 12 + yOffset, 0));
        r.m_171599_("left_leg", c, PartPose.m_171419_(1.9f, 12 + yOffset, 0));
        return mesh;
    }

    /**
     * Unlike the game, this has no attack swing, swimming, idle arm sway or crouch pose beyond the
     * body tilt, and the riding and item poses use rounded constants without the game's sideways
     * leg turn.
     */
    @Override public void m_6973_(T e, float walk, float speed, float age, float yaw, float pitch) {
        float rad = (float) Math.PI / 180;
        f_102808_.f_104204_ = yaw * rad; f_102808_.f_104203_ = pitch * rad;
        f_102811_.f_104203_ = (float) Math.cos(walk * 0.6662f + Math.PI) * speed; f_102811_.f_104204_ = 0; f_102811_.f_104205_ = 0;
        f_102812_.f_104203_ = (float) Math.cos(walk * 0.6662f) * speed; f_102812_.f_104204_ = 0; f_102812_.f_104205_ = 0;
        f_102813_.f_104203_ = (float) Math.cos(walk * 0.6662f) * 1.4f * speed;
        f_102814_.f_104203_ = (float) Math.cos(walk * 0.6662f + Math.PI) * 1.4f * speed;
        if (f_102609_) { f_102811_.f_104203_ -= 0.63f; f_102812_.f_104203_ -= 0.63f; f_102813_.f_104203_ = -1.41f; f_102814_.f_104203_ = -1.41f; }
        if (f_102816_ == ArmPose.ITEM) f_102811_.f_104203_ = f_102811_.f_104203_ * 0.5f - 0.31f;
        if (f_102815_ == ArmPose.ITEM) f_102812_.f_104203_ = f_102812_.f_104203_ * 0.5f - 0.31f;
        f_102810_.f_104203_ = f_102817_ ? 0.5f : 0;
        f_102809_.m_171322_(PartPose.m_171423_(f_102808_.f_104200_, f_102808_.f_104201_, f_102808_.f_104202_, f_102808_.f_104203_, f_102808_.f_104204_, f_102808_.f_104205_));
    }
    @Override public void m_6002_(HumanoidArm arm, PoseStack pose) { (arm == HumanoidArm.LEFT ? f_102812_ : f_102811_).m_104299_(pose); }
}
