// Plain stand-in for net.minecraft.client.model.PlayerModel of Minecraft 1.20.1, made for this project.
package net.minecraft.client.model;

public class PlayerModel<T extends net.minecraft.world.entity.LivingEntity> extends HumanoidModel<T> {
}
