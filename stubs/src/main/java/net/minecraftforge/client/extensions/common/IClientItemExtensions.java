// Plain stand-in for net.minecraftforge.client.extensions.common.IClientItemExtensions of Forge 47, made for this project.
package net.minecraftforge.client.extensions.common;

public interface IClientItemExtensions {
}
