// Plain stand-in for net.minecraft.client.model.ArmedModel of Minecraft 1.20.1, made for this project.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.world.entity.HumanoidArm;

/** m_6002_ leads to translateToHand (the Mojang name FrontierRendering overrides). */
public interface ArmedModel {
    default void m_6002_(HumanoidArm arm, PoseStack pose) { translateToHand(arm, pose); }
    default void translateToHand(HumanoidArm arm, PoseStack pose) {}
}
