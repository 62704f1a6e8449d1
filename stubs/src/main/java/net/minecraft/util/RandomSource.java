// Stand-in for Minecraft's RandomSource (not the real type): only what the mod calls.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216327_() { return new JavaRandom(new Random()); }
    static RandomSource m_216335_(long seed) { return new JavaRandom(new Random(seed)); }

    boolean m_188499_();
    double m_188500_();
    float m_188501_();
    int m_188503_(int bound);
    double m_188583_();

    /** A RandomSource backed by java.util.Random. */
    final class JavaRandom implements RandomSource {
        private final Random r;

        public JavaRandom(Random r) { this.r = r; }

        public boolean m_188499_() { return r.nextBoolean(); }
        public double m_188500_() { return r.nextDouble(); }
        public float m_188501_() { return r.nextFloat(); }
        public int m_188503_(int bound) { return r.nextInt(bound); }
        public double m_188583_() { return r.nextGaussian(); }
    }
}
