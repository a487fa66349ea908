// Plain stand-in for net.minecraftforge.api.distmarker.Dist of Forge 47, made for this project.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
