// Plain stand-in for net.minecraft.world.food.FoodData of Minecraft 1.20.1, made for this project.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20; private float saturation = 5, exhaustion;
    public void m_38703_(float e) { exhaustion = Math.min(exhaustion + e, 40); }
}
