// Plain stand-in for net.minecraft.world.entity.WalkAnimationState of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speedOld, speed, position;
    public void m_267566_(float target, float rate) { speedOld = speed; speed += (target - speed) * rate; position += speed; }
    public float m_267731_() { return speed; }
    public float m_267711_(float partial) { return speedOld + (speed - speedOld) * partial; }
    public float m_267590_(float partial) { return position - speed * (1.0F - partial); }
}
