// Plain stand-in for net.minecraft.world.phys.shapes.CollisionContext of Minecraft 1.20.1, made for this project.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    static CollisionContext m_82749_() { return new CollisionContext() {}; }
}
