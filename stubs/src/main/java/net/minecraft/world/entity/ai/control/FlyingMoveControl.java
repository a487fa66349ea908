// Plain stand-in for net.minecraft.world.entity.ai.control.FlyingMoveControl of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.ai.control;

public class FlyingMoveControl extends MoveControl {
}
