// Plain stand-in for net.minecraft.client.model.geom.PartPose of Minecraft 1.20.1, made for this project.
package net.minecraft.client.model.geom;

public class PartPose {
}
