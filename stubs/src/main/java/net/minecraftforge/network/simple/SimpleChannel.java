// Plain stand-in for net.minecraftforge.network.simple.SimpleChannel of Forge 47, made for this project.
package net.minecraftforge.network.simple;

public class SimpleChannel {
}
