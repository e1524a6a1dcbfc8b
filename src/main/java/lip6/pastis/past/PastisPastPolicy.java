package lip6.pastis.past;

import lip6.pastis.Pastis;
import lip6.pastis.misc.ByteArraySerialized;
import lip6.util.pastry.PastPolicy;

/**
 * The policy that PAST asks before it stores a block for Pastis: a Pastis inode block is
 * stored only under that inode's own handle.
 */
public final class PastisPastPolicy implements PastPolicy
{
    /**
     * Accepts a Pastis inode block offered under its inode's handle, and nothing else.
     *
     * @see lip6.util.pastry.PastPolicy#allowInsert(Object, Object)
     */
    public boolean allowInsert(Object key, Object block)
    {
        if (!(block instanceof ByteArraySerialized))
            return false;
        Object inode = ((ByteArraySerialized) block).getObject();
        return inode instanceof Pastis.Inode && ((Pastis.Inode) inode).handle.equals(key);
    }
}
