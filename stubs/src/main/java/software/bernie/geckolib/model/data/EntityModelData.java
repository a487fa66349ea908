// Plain stand-in for software.bernie.geckolib.model.data.EntityModelData of GeckoLib 4, made for this project.
package software.bernie.geckolib.model.data;

public class EntityModelData {
}
