// Plain stand-in for net.minecraftforge.common.Tags of Forge 47, made for this project.
package net.minecraftforge.common;

public class Tags {
}
