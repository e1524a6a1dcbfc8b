package lip6.pastis.misc;

/**
 * Result of FileAccessImpl.lookupIter: the entry found, or the parent of a missing one.
 */
final class LookupIterRes
{
    /** The entry, or null when the path crosses a file */
    DirEntry entry;

    /** Whether the entry is missing and entry describes its parent */
    boolean isParent;

    /**
     * Constructor
     *
     * @param owner the FileAccessImpl that looked the entry up
     * @param entry the entry
     * @param isParent whether the entry is missing and entry describes its parent
     */
    LookupIterRes(FileAccessImpl owner, DirEntry entry, boolean isParent)
    {
        this.entry = entry;
        this.isParent = isParent;
    }
}
