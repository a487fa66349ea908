// Plain stand-in for net.minecraft.world.inventory.AbstractContainerMenu of Minecraft 1.20.1, made for this project.
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
    public final int f_38840_;
    protected AbstractContainerMenu(int containerId) { this.f_38840_ = containerId; }
}
