// Plain stand-in for software.bernie.geckolib.renderer.GeoEntityRenderer of GeckoLib 4, made for this project.
package software.bernie.geckolib.renderer;

public class GeoEntityRenderer<T extends net.minecraft.world.entity.Entity & software.bernie.geckolib.core.animatable.GeoAnimatable> extends net.minecraft.client.renderer.entity.EntityRenderer<T> implements GeoRenderer<T> {
}
