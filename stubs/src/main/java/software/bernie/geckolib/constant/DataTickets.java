// Plain stand-in for software.bernie.geckolib.constant.DataTickets of GeckoLib 4, made for this project.
package software.bernie.geckolib.constant;

public class DataTickets {
}
