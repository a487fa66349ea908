// Plain stand-in for net.minecraft.client.model.geom.builders.CubeDeformation of Minecraft 1.20.1, made for this project.
package net.minecraft.client.model.geom.builders;

public class CubeDeformation {
    public static final CubeDeformation f_171458_ = new CubeDeformation(0);
    final float grow;
    public CubeDeformation(float grow) { this.grow = grow; }
}
