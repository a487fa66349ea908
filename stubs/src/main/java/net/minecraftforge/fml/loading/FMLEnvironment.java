// Plain stand-in for net.minecraftforge.fml.loading.FMLEnvironment of Forge 47, made for this project.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** This process is a client holding an integrated server. */
    public static final Dist dist = Dist.CLIENT;
}
