// Plain stand-in for net.minecraft.world.level.levelgen.feature.Feature of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.levelgen.feature;

public abstract class Feature<FC extends net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration> {
}
