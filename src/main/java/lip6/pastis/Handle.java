package lip6.pastis;

import java.io.Serializable;

/**
 * Identifies an inode; its block is stored in PAST under it.
 */
public final class Handle implements Serializable
{
    /** The identifier */
    private final long id;

    /**
     * Constructor
     *
     * @param id the identifier
     */
    Handle(long id)
    {
        this.id = id;
    }

    /**
     * Returns whether other names the same inode.
     */
    public boolean equals(Object other)
    {
        return other instanceof Handle && ((Handle) other).id == id;
    }

    /**
     * Returns a hash code of the identifier.
     */
    public int hashCode()
    {
        return (int) (id ^ (id >>> 32));
    }

    /**
     * Returns the identifier in hexadecimal.
     */
    public String toString()
    {
        return Long.toHexString(id);
    }
}
