// Plain stand-in for net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext of Forge 47, made for this project.
package net.minecraftforge.fml.javafmlmod;

public class FMLJavaModLoadingContext {
}
