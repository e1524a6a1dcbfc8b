package lip6.pastis.result;

import java.io.Serializable;

import lip6.pastis.Handle;

/**
 * Result of a lookup: the entry's handle and type.
 */
public class LookupRes implements Serializable
{
    /** Handle of the entry */
    private Handle handle;

    /** Type of the entry: 0 file, 1 directory */
    private int type;

    /**
     * Constructor
     *
     * @param handle handle of the entry
     * @param type type of the entry: 0 file, 1 directory
     */
    public LookupRes(Handle handle, int type)
    {
        this.handle = handle;
        this.type = type;
    }

    /**
     * Returns the handle of the entry.
     */
    public Handle getHandle()
    {
        return handle;
    }

    /**
     * Returns the type of the entry: 0 file, 1 directory.
     */
    public int getType()
    {
        return type;
    }
}
