// Plain stand-in for net.minecraftforge.fml.ModLoadingContext of Forge 47, made for this project.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    /** Every registered config, in order; the launcher "loads" them (their values already hold the defaults). */
    public final List<ModConfig> configs = new ArrayList<>();
    private String activeNamespace = "minecraft";
    public static ModLoadingContext get() { return INSTANCE; }
    public String getActiveNamespace() { return activeNamespace; }
    public void setActiveNamespace(String modId) { activeNamespace = modId; }
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) { configs.add(new ModConfig(type, spec, activeNamespace)); }
}
