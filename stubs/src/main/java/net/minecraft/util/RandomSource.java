package net.minecraft.util;

import java.util.Random;

// Stand-in for Minecraft's RandomSource: a random number source, backed by java.util.Random.
public interface RandomSource {
    static RandomSource m_216343_() {
        return new JavaRandom(new Random());
    }

    // a new source with a random seed
    static RandomSource m_216327_() {
        return new JavaRandom(new Random());
    }

    // uniform in [0, 1)
    double m_188500_();

    // uniform in [0, 1)
    float m_188501_();

    // standard normal (mean 0, deviation 1)
    double m_188583_();

    // uniform integer in [min, max], both included
    int m_216339_(int min, int max);

    // uniform integer in [0, bound)
    default int m_188503_(int bound) {
        return this.m_216339_(0, bound - 1);
    }

    final class JavaRandom implements RandomSource {
        private final Random random;

        JavaRandom(Random random) {
            this.random = random;
        }

        @Override
        public double m_188500_() {
            return this.random.nextDouble();
        }

        @Override
        public float m_188501_() {
            return this.random.nextFloat();
        }

        @Override
        public double m_188583_() {
            return this.random.nextGaussian();
        }

        @Override
        public int m_216339_(int min, int max) {
            return min + this.random.nextInt(max - min + 1);
        }
    }
}
