// Plain stand-in for software.bernie.geckolib.model.data.EntityModelData of GeckoLib 4, made for this project.
package software.bernie.geckolib.model.data;

public record EntityModelData(boolean isSitting, boolean isChild, float netHeadYaw, float headPitch) {}
