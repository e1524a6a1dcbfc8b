package lip6.pastis.result;

import java.util.Vector;

/**
 * Result of a readdir: the directory's entries.
 */
public class ReaddirRes
{
    /** Vector of Entry objects */
    private Vector entries;

    /**
     * Constructor
     *
     * @param entries Vector of Entry objects
     */
    public ReaddirRes(Vector entries)
    {
        this.entries = entries;
    }

    /**
     * Returns the Vector of Entry objects.
     */
    public Vector getEntries()
    {
        return entries;
    }
}
