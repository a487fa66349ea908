// Plain stand-in for net.minecraft.client.model.PlayerModel of Minecraft 1.20.1, made for this project.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    private final boolean slim;
    public PlayerModel(ModelPart root, boolean slim) { super(root); this.slim = slim; }
    /**
     * The slim flag is ignored here, and the game's sleeves, jacket, ears and cloak are left out.
     */
    public static MeshDefinition m_170825_(CubeDeformation def, boolean slim) { return HumanoidModel.m_170681_(def, 0); }
}
