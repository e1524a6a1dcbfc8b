package lip6.pastis.result;

/**
 * Answered by a lookup of a name that the directory does not hold.
 */
public class EntryNotFoundException extends PastisException
{
    /**
     * Constructor
     *
     * @param message the missing name
     */
    public EntryNotFoundException(String message)
    {
        // 2: no such entry, as in NFS
        super(message, 2);
    }
}
