package lip6.pastis.result;

import lip6.pastis.Handle;

/**
 * Result of a mkdir: the new directory, as a lookup would find it.
 */
public class MkdirRes extends LookupRes
{
    /**
     * Constructor
     *
     * @param handle handle of the new directory
     */
    public MkdirRes(Handle handle)
    {
        super(handle, 1);
    }
}
