// Plain stand-in for net.minecraft.util.RandomSource of Minecraft 1.20.1, made for this project.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random;
    protected RandomSource(Random random) { this.random = random; }
    /** Every source is seeded from one fixed world seed, so that the host's own chance repeats from run to run. */
    private static final Random SEEDS = new Random(1201L);
    public static RandomSource m_216327_() { return new RandomSource(new Random(SEEDS.nextLong())); }
    public int m_188503_(int bound) { return random.nextInt(bound); }
    public int nextInt(int bound) { return m_188503_(bound); }
    public boolean m_188499_() { return random.nextBoolean(); }
    public float m_188501_() { return random.nextFloat(); }
    public double m_188500_() { return random.nextDouble(); }
}
