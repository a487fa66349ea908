// Plain stand-in for software.bernie.geckolib.renderer.GeoRenderer of GeckoLib 4, made for this project.
package software.bernie.geckolib.renderer;

public interface GeoRenderer<T extends software.bernie.geckolib.core.animatable.GeoAnimatable> {
}
