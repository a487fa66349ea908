/*
 * Builds a Forge config spec that defines no entries.
 */
package dev.gallevo;

import net.minecraftforge.common.ForgeConfigSpec;

public final class ResearchClientConfig {
    public static final ForgeConfigSpec SPEC;
    static {
        ForgeConfigSpec.Builder b=new ForgeConfigSpec.Builder();
        SPEC=b.build();
    }
}
