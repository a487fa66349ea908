// Plain stand-in for net.minecraft.client.model.HumanoidModel of Minecraft 1.20.1, made for this project.
package net.minecraft.client.model;

public class HumanoidModel<T extends net.minecraft.world.entity.LivingEntity> extends AgeableListModel<T> implements ArmedModel {
}
