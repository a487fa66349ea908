// Plain stand-in for net.minecraft.world.level.material.FluidState of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.material;

public class FluidState {
    public static final FluidState EMPTY = new FluidState(true), SOURCE = new FluidState(false);
    private final boolean empty;
    private FluidState(boolean empty) { this.empty = empty; }
    public boolean m_76178_() { return empty; }
    public boolean m_76170_() { return !empty; }
}
