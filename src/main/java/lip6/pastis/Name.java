package lip6.pastis;

import java.io.Serializable;

/**
 * Name of a directory entry.
 */
public final class Name implements Serializable
{
    /** The name */
    private final String name;

    /**
     * Constructor
     *
     * @param name the name
     */
    public Name(String name)
    {
        this.name = name;
    }

    /**
     * Returns the name.
     */
    public String toString()
    {
        return name;
    }
}
