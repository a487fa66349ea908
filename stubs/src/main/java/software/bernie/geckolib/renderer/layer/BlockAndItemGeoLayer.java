// Plain stand-in for software.bernie.geckolib.renderer.layer.BlockAndItemGeoLayer of GeckoLib 4, made for this project.
package software.bernie.geckolib.renderer.layer;

public class BlockAndItemGeoLayer<T extends software.bernie.geckolib.core.animatable.GeoAnimatable> extends GeoRenderLayer<T> {
}
