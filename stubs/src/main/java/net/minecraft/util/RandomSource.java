// Plain stand-in for net.minecraft.util.RandomSource of Minecraft 1.20.1, made for this project.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random;
    protected RandomSource(Random random) { this.random = random; }
    public static RandomSource m_216327_() { return new RandomSource(new Random()); }
    public static RandomSource m_216335_(long seed) { return new RandomSource(new Random(seed)); }
    public void m_188584_(long seed) { random.setSeed(seed); }
    public int m_188502_() { return random.nextInt(); }
    public int m_188503_(int bound) { return random.nextInt(bound); }
    public int nextInt(int bound) { return m_188503_(bound); }
    public int m_216339_(int lo, int hi) { return lo >= hi ? lo : lo + random.nextInt(hi - lo); }
    public int m_216332_(int lo, int hi) { return m_216339_(lo, hi + 1); }
    public long m_188505_() { return random.nextLong(); }
    public boolean m_188499_() { return random.nextBoolean(); }
    public float m_188501_() { return random.nextFloat(); }
    public double m_188500_() { return random.nextDouble(); }
    public double m_188583_() { return random.nextGaussian(); }
}
