// Plain stand-in for net.minecraft.world.item.trading.MerchantOffers of Minecraft 1.20.1, made for this project.
package net.minecraft.world.item.trading;

import java.util.ArrayList;

public class MerchantOffers extends ArrayList<MerchantOffer> {
}
