// Plain stand-in for net.minecraft.world.level.block.state.properties.IntegerProperty of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.List;

public class IntegerProperty extends Property<Integer> {
    protected IntegerProperty(String name, List<Integer> values) { super(name, Integer.class, values); }
    /**
     * Unlike Minecraft's, this accepts a negative min or a max not above min, and min above max
     * gives an empty value list.
     */
    public static IntegerProperty m_61631_(String name, int min, int max) {
        List<Integer> v = new ArrayList<>(); for (int i = min; i <= max; i++) v.add(i);
        return new IntegerProperty(name, List.copyOf(v));
    }
}
