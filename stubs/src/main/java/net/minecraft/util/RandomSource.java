// Stand-in for net.minecraft.util.RandomSource (Minecraft 1.21.1): a random number source (backed by java.util.Random).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() {
        return new Impl(new Random().nextLong());
    }

    int nextInt(int bound);

    long nextLong();

    double nextDouble();

    final class Impl extends Random implements RandomSource {
        Impl(long seed) {
            super(seed);
        }
    }
}
