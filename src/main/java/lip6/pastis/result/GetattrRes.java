package lip6.pastis.result;

import lip6.pastis.Attributes;

/**
 * Result of a getattr: the inode's attributes.
 */
public class GetattrRes
{
    /** The attributes */
    private Attributes attributes;

    /**
     * Constructor
     *
     * @param attributes the attributes
     */
    public GetattrRes(Attributes attributes)
    {
        this.attributes = attributes;
    }

    /**
     * Returns the attributes.
     */
    public Attributes getAttr()
    {
        return attributes;
    }
}
