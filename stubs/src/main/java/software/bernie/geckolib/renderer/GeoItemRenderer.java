// Plain stand-in for software.bernie.geckolib.renderer.GeoItemRenderer of GeckoLib 4, made for this project.
package software.bernie.geckolib.renderer;

public class GeoItemRenderer<T extends net.minecraft.world.item.Item & software.bernie.geckolib.core.animatable.GeoAnimatable> extends net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer implements GeoRenderer<T> {
}
