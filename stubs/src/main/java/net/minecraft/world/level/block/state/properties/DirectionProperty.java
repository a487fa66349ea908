// Plain stand-in for net.minecraft.world.level.block.state.properties.DirectionProperty of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.block.state.properties;

public class DirectionProperty extends Property<net.minecraft.core.Direction> {
}
