package lip6.pastis.sec;

import java.io.Serializable;

/**
 * Identity of a user: user and group identifiers.
 */
public class Authinfo implements Serializable
{
    /** User identifier */
    private int uid;

    /** Group identifier */
    private int gid;

    /**
     * Constructor for user 0, group 0.
     */
    public Authinfo()
    {
    }

    /**
     * Constructor
     *
     * @param uid user identifier
     * @param gid group identifier
     */
    public Authinfo(int uid, int gid)
    {
        this.uid = uid;
        this.gid = gid;
    }
}
