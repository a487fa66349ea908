/*
 * Builds one Forge config spec in a static initializer, grouping its values under three sections:
 * cartoon_injuries, frontier and research_worlds. Each push is followed by a pop before the next
 * section, so later keys do not nest inside the previous one. SPEC is built only after every value
 * field is assigned, and other code reads settings through these public value handles.
 */
package dev.gallevo;

import net.minecraftforge.common.ForgeConfigSpec;

public final class UpgradeConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.BooleanValue LIMBS;
    public static final ForgeConfigSpec.BooleanValue FEDERATION;
    public static final ForgeConfigSpec.DoubleValue CHANCE;
    public static final ForgeConfigSpec.DoubleValue MIN_DAMAGE;
    public static final ForgeConfigSpec.BooleanValue WORLD_EXPOSURE,SMALL_EVENTS;
    public static final ForgeConfigSpec.DoubleValue HABITAT_SPAWN,HABITAT_DAMAGE,WARNING_TIME;
    public static final ForgeConfigSpec.IntValue PARTICLES;
    static {
        ForgeConfigSpec.Builder b=new ForgeConfigSpec.Builder();
        b.push("cartoon_injuries");
        LIMBS=b.comment("Cartoon detachable arms for Rick/Morty players; no gore.").define("enabled",true);
        // Probability kept between 0 and 1, default 0.22; defineInRange lets Forge correct a file
        // value outside that range.
        CHANCE=b.defineInRange("projectileChance",0.22,0D,1D);
        MIN_DAMAGE=b.defineInRange("minimumFinalDamage",4D,1D,100D);
        b.pop();b.push("frontier");
        FEDERATION=b.comment("Allow bounded Federation patrol encounters. Automatic patrols additionally require player opt-in via radio.").define("federationEnabled",true);
        b.pop();b.push("research_worlds");
        WORLD_EXPOSURE=b.comment("Opt-in environmental exposure in the three habitat worlds; no block destruction.").define("exposure",false);
        SMALL_EVENTS=b.comment("Small salvage sites in newly generated habitat chunks only.").define("smallSites",true);
        HABITAT_SPAWN=b.comment("Additional natural spawn acceptance probability, eggs unchanged.").defineInRange("spawnAcceptance",1D,0D,1D);
        HABITAT_DAMAGE=b.defineInRange("attackDamageMultiplier",1D,0.1D,3D);
        // The floor of 1 means warnings can be lengthened up to threefold but never shortened.
        WARNING_TIME=b.defineInRange("warningDurationMultiplier",1D,1D,3D);
        // Integer count from 0 to 24, default 6; 0 is allowed.
        PARTICLES=b.defineInRange("warningParticleCount",6,0,24);
        b.pop();
        SPEC=b.build();
    }
}
