package lip6.pastis;

import java.io.Serializable;

import lip6.pastis.sec.PermInfo;

/**
 * Attributes of an inode.
 */
public class Attributes implements Serializable
{
    /** Last access time */
    long atime;

    /** Last modification time */
    long mtime;

    /** Permissions */
    PermInfo permInfo;

    /** Size in bytes */
    long size;

    /**
     * Returns the size in bytes.
     */
    public long getSize()
    {
        return size;
    }
}
