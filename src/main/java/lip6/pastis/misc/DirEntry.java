package lip6.pastis.misc;

import lip6.pastis.Handle;

/**
 * Entry found by FileAccessImpl.lookupIter: its handle, name and type, or, for a missing
 * entry, its parent's handle.
 */
final class DirEntry
{
    /** Handle of the entry, or of its parent when the entry is missing */
    Handle handle;

    /** Name of the entry */
    String name;

    /** Type of the entry: 0 file, 1 directory */
    int type;

    /**
     * Constructor
     *
     * @param owner the FileAccessImpl that looked the entry up
     * @param handle handle of the entry, or of its parent
     * @param name name of the entry
     * @param type type of the entry: 0 file, 1 directory
     */
    DirEntry(FileAccessImpl owner, Handle handle, String name, int type)
    {
        this.handle = handle;
        this.name = name;
        this.type = type;
    }
}
