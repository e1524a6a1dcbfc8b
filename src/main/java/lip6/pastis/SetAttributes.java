package lip6.pastis;

import lip6.pastis.sec.PermInfo;

/**
 * Attributes given by the caller of a request; Pastis applies them to what it creates.
 */
public class SetAttributes extends Attributes
{
    /**
     * Sets the last access time.
     */
    public void setAtime(long atime)
    {
        this.atime = atime;
    }

    /**
     * Sets the last modification time.
     */
    public void setMtime(long mtime)
    {
        this.mtime = mtime;
    }

    /**
     * Sets the permissions.
     */
    public void setPermInfo(PermInfo permInfo)
    {
        this.permInfo = permInfo;
    }

    /**
     * Sets the size in bytes.
     */
    public void setSize(long size)
    {
        this.size = size;
    }
}
