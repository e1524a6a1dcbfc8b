package lip6.pastis.misc;

import java.util.Random;

import lip6.util.pastry.LocalNode;

/**
 * Class for generating pseudorandom numbers. Seed can be the value of
 * the scenario declared -seed, or the default system time value.
 */
public final class PastisRandom extends Random
{
    /** Value of the seed for current time. */
    public static final long RANDOM = -1L;

    /**
     * Creates a new random number generator.
     * Seed is obtain by LocalNode.getSeed method.
     */
    public PastisRandom()
    {
        long seed = LocalNode.getSeed();
        // With -1 the seed from Random's own constructor is kept; any other value gives a
        // repeatable sequence.
        if (seed != RANDOM)
            this.setSeed(seed);
    }
}
