/*
 * Stand-in for lip6.ls3.stubs.pastry.PastryLS3Node, a node of the LS3 simulator, which no
 * registry serves. Written from its callers in this project.
 */
package lip6.ls3.stubs.pastry;

/**
 * A Pastry node run by the LS3 simulator.
 */
public class PastryLS3Node
{
    /** The simulator's current node. */
    private static PastryLS3Node current;

    /**
     * Returns the current node, after making node current when set is true.
     *
     * @param node the node to make current
     * @param set whether node becomes current
     */
    public static synchronized PastryLS3Node currentLS3Node(PastryLS3Node node, boolean set)
    {
        if (set)
            current = node;
        return current;
    }
}
