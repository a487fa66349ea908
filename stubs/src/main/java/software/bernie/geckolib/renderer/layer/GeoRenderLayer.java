// Plain stand-in for software.bernie.geckolib.renderer.layer.GeoRenderLayer of GeckoLib 4, made for this project.
package software.bernie.geckolib.renderer.layer;

public abstract class GeoRenderLayer<T extends software.bernie.geckolib.core.animatable.GeoAnimatable> {
}
