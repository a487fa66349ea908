// Plain stand-in for net.minecraft.world.entity.ai.control.FlyingMoveControl of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class FlyingMoveControl extends MoveControl {
    public FlyingMoveControl(Mob mob, int maxTurn, boolean hoversInPlace) { super(mob); }
    @Override protected boolean flying() { return true; }
}
