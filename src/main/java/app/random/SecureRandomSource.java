package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import kotlin.random.AbstractPlatformRandom;

/**
 * Draws from the calling thread's ThreadLocalRandom, so no shared instance is held.
 */
public final class SecureRandomSource extends AbstractPlatformRandom {
    @Override
    public Random getImpl() {
        ThreadLocalRandom threadLocalRandom = ThreadLocalRandom.current();
        return threadLocalRandom;
    }

    @Override
    public int nextInt(int lower, int upper) {
        // Upper bound is exclusive and must exceed lower, otherwise IllegalArgumentException;
        // nextInt(1, 4) yields 1, 2 or 3.
        return ThreadLocalRandom.current().nextInt(lower, upper);
    }
}
