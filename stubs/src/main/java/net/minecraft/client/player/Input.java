// Plain stand-in for net.minecraft.client.player.Input of Minecraft 1.20.1, made for this project.
package net.minecraft.client.player;

public class Input {
    public float f_108566_; // leftImpulse
    public float f_108567_; // forwardImpulse
    public boolean f_108568_, f_108569_, f_108570_, f_108571_; // up, down, left, right
    public boolean f_108572_; // jumping
    public boolean f_108573_; // shiftKeyDown
}
