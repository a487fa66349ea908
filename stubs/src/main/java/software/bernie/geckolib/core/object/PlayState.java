// Plain stand-in for software.bernie.geckolib.core.object.PlayState of GeckoLib 4, made for this project.
package software.bernie.geckolib.core.object;

public enum PlayState { CONTINUE, STOP }
