// Plain stand-in for net.minecraft.commands.arguments.EntityAnchorArgument of Minecraft 1.20.1, made for this project.
package net.minecraft.commands.arguments;

public class EntityAnchorArgument {
    public enum Anchor { FEET, EYES }
}
