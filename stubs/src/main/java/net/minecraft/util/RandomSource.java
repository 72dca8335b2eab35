// Stand-in for net.minecraft.util.RandomSource (Minecraft 1.21.1): a random number source (backed by java.util.Random).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() {
        return new Impl(new Random().nextLong());
    }

    static RandomSource create(long seed) {
        return new Impl(seed);
    }

    int nextInt();

    int nextInt(int bound);

    int nextInt(int origin, int bound);

    long nextLong();

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();

    final class Impl extends Random implements RandomSource {
        Impl(long seed) {
            super(seed);
        }

        @Override
        public int nextInt(int origin, int bound) {
            return super.nextInt(origin, bound);
        }
    }
}
