// Plain stand-in for software.bernie.geckolib.cache.object.GeoBone of GeckoLib 4, made for this project.
package software.bernie.geckolib.cache.object;

public class GeoBone {
}
