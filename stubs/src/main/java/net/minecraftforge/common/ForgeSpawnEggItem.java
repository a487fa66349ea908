// Plain stand-in for net.minecraftforge.common.ForgeSpawnEggItem of Forge 47, made for this project.
package net.minecraftforge.common;

public class ForgeSpawnEggItem extends net.minecraft.world.item.Item {
}
