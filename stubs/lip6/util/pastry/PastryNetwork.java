/*
 * Stand-in for lip6.util.pastry.PastryNetwork, the PAST storage of the lip6 Pastry layer,
 * which no registry serves: one store shared by the nodes of this process.
 */
package lip6.util.pastry;

import java.util.HashMap;

/**
 * The PAST storage shared by the nodes of this process.
 */
public final class PastryNetwork
{
    /** Policy asked before a block is stored. */
    private static PastPolicy policy;

    /** Stored blocks by key. */
    private static HashMap blocks = new HashMap();

    /**
     * Sets the policy asked before a block is stored.
     *
     * @param policy the policy
     */
    public static synchronized void setPastPolicy(PastPolicy policy)
    {
        PastryNetwork.policy = policy;
    }

    /**
     * Stores block under key when the policy accepts it.
     *
     * @param key the key
     * @param block the block
     * @return whether the block was stored
     */
    public static synchronized boolean insert(Object key, Object block)
    {
        if (!policy.allowInsert(key, block))
            return false;
        blocks.put(key, block);
        return true;
    }

    /**
     * Returns the block stored under key, or null.
     *
     * @param key the key
     */
    public static synchronized Object lookup(Object key)
    {
        return blocks.get(key);
    }
}
