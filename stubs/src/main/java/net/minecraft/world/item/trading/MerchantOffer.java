// Plain stand-in for net.minecraft.world.item.trading.MerchantOffer of Minecraft 1.20.1, made for this project.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemStack costA, result;
    private final int maxUses, xp;
    private final float priceMultiplier;
    private int uses;
    public MerchantOffer(ItemStack costA, ItemStack result, int maxUses, int xp, float priceMultiplier) { this.costA = costA; this.result = result; this.maxUses = maxUses; this.xp = xp; this.priceMultiplier = priceMultiplier; }
    /**
     * Returns the base cost only; Minecraft adjusts its count by demand, the price multiplier and
     * the special price.
     */
    public ItemStack m_45358_() { return costA.m_41777_(); }
    public ItemStack m_45368_() { return result; }
    public void m_45374_() { uses++; }
    public boolean m_45380_() { return uses >= maxUses; }
}
