// Plain stand-in for net.minecraft.world.entity.HumanoidArm of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT;
    public HumanoidArm m_20828_() { return this == LEFT ? RIGHT : LEFT; }
}
