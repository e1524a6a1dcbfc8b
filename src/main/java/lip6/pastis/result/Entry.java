package lip6.pastis.result;

import lip6.pastis.Name;

/**
 * A directory entry, as listed by readdir.
 */
public class Entry
{
    /** Name of the entry */
    private Name name;

    /**
     * Constructor
     *
     * @param name name of the entry
     */
    public Entry(Name name)
    {
        this.name = name;
    }

    /**
     * Returns the name of the entry.
     */
    public Name getName()
    {
        return name;
    }
}
