// Plain stand-in for net.minecraftforge.api.distmarker.OnlyIn of Forge 47, made for this project.
package net.minecraftforge.api.distmarker;

public @interface OnlyIn {
}
