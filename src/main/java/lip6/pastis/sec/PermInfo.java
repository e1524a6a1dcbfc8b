package lip6.pastis.sec;

import java.io.Serializable;

/**
 * Permissions of an inode: mode bits and owner.
 */
public class PermInfo implements Serializable
{
    /** Mode bits, such as 0600 */
    private int mode;

    /** Owner */
    private Authinfo authinfo;

    /**
     * Sets the mode bits.
     */
    public void setMode(int mode)
    {
        this.mode = mode;
    }

    /**
     * Sets the owner.
     */
    public void setAuthinfo(Authinfo authinfo)
    {
        this.authinfo = authinfo;
    }
}
