// Plain stand-in for software.bernie.geckolib.util.GeckoLibUtil of GeckoLib 4, made for this project.
package software.bernie.geckolib.util;

public class GeckoLibUtil {
}
