package lip6.pastis.result;

import lip6.pastis.Handle;

/**
 * Result of a create: the new file, as a lookup would find it.
 */
public class CreateRes extends LookupRes
{
    /**
     * Constructor
     *
     * @param handle handle of the new file
     */
    public CreateRes(Handle handle)
    {
        super(handle, 0);
    }
}
