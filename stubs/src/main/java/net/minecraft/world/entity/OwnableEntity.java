// Plain stand-in for net.minecraft.world.entity.OwnableEntity of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity;

public interface OwnableEntity {
    java.util.UUID m_21805_();
}
