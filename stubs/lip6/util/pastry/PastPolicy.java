/*
 * Stand-in for the PAST storage policy type of the lip6 Pastry layer, which no registry
 * serves. Written from its callers in this project.
 */
package lip6.util.pastry;

/**
 * The policy that PAST asks before it stores a block.
 */
public interface PastPolicy
{
    /**
     * Returns whether PAST may store block under key.
     *
     * @param key the key the block is offered under
     * @param block the block
     */
    boolean allowInsert(Object key, Object block);
}
