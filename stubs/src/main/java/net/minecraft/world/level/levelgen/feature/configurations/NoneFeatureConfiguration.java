// Plain stand-in for net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.levelgen.feature.configurations;

public class NoneFeatureConfiguration implements FeatureConfiguration {
}
