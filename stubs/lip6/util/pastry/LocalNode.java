/*
 * Stand-in for lip6.util.pastry.LocalNode, the local Pastry node of the lip6 Pastry layer,
 * which no registry serves. Written from its callers in this project.
 */
package lip6.util.pastry;

import java.io.PrintStream;

/**
 * The local node: its output stream, clock and random seed.
 */
public final class LocalNode
{
    /** Stream that traces are printed on. */
    public static PrintStream out = System.out;

    /** Seed of random numbers generators, -1 for the current time. */
    private static long seed = -1L;

    /**
     * Returns the node's current time in milliseconds.
     */
    public static long currentTimeMillis()
    {
        return System.currentTimeMillis();
    }

    /**
     * Returns the seed given with -seed, -1 when none.
     */
    public static long getSeed()
    {
        return seed;
    }

    /**
     * Sets the seed of random numbers generators.
     *
     * @param seed the seed, -1 for the current time
     */
    public static void setSeed(long seed)
    {
        LocalNode.seed = seed;
    }
}
