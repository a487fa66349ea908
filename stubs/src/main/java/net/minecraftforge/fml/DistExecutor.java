// Plain stand-in for net.minecraftforge.fml.DistExecutor of Forge 47, made for this project.
package net.minecraftforge.fml;

import java.util.function.Supplier;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class DistExecutor {
    private DistExecutor() {}
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) { if (dist == FMLEnvironment.dist) toRun.get().run(); }
}
