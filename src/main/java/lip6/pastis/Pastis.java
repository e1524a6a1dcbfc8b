package lip6.pastis;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import lip6.pastis.block.DataBlock;
import lip6.pastis.misc.ByteArraySerialized;
import lip6.pastis.misc.PastisRandom;
import lip6.pastis.result.CreateRes;
import lip6.pastis.result.Entry;
import lip6.pastis.result.EntryNotFoundException;
import lip6.pastis.result.GetattrRes;
import lip6.pastis.result.LookupRes;
import lip6.pastis.result.MkdirRes;
import lip6.pastis.result.PastisException;
import lip6.pastis.result.ReadRes;
import lip6.pastis.result.ReaddirRes;
import lip6.pastis.result.WriteRes;
import lip6.pastis.sec.Authinfo;
import lip6.util.pastry.LocalNode;
import lip6.util.pastry.PastryNetwork;

/**
 * A Pastis file system node. Each inode is one block in PAST under its Handle. Directory
 * changes and "rws" writes reach PAST at once; other writes stay in this node until commit.
 * Answers go through the Callback, before the call returns.
 */
public class Pastis
{
    /** Well-known handle of the root directory */
    private static final Handle ROOT = new Handle(0L);

    /** Draws the handles of new inodes */
    private PastisRandom random = new PastisRandom();

    /** Inodes changed in this node and not yet inserted into PAST, by handle */
    private HashMap pending = new HashMap();

    /**
     * Creates a node, and the root directory when PAST lacks it.
     *
     * @exception PastisException PAST refused the root directory
     */
    public Pastis()
        throws PastisException
    {
        if (PastryNetwork.lookup(ROOT) == null)
            store(new Inode(ROOT, new SetAttributes(), true));
    }

    /**
     * Returns the handle of the root directory.
     */
    public Handle getRootHandle()
    {
        return ROOT;
    }

    /**
     * Looks name up in directory dir: answers a LookupRes, or EntryNotFoundException.
     */
    public void lookup(Handle dir, Name name, Authinfo authinfo, Callback callback)
    {
        try {
            LookupRes entry = (LookupRes) directory(dir).entries.get(name.toString());
            if (entry == null)
                throw new EntryNotFoundException(name.toString());
            callback.receiveResult(entry);
        } catch (PastisException e) {
            callback.receiveException(e);
        }
    }

    /**
     * Makes directory name in dir: answers a MkdirRes, or null when the name exists.
     */
    public void mkdir(Handle dir, Name name, SetAttributes attributes, Authinfo authinfo,
                      Callback callback)
    {
        try {
            callback.receiveResult(addEntry(dir, name, new MkdirRes(newHandle()), attributes));
        } catch (PastisException e) {
            callback.receiveException(e);
        }
    }

    /**
     * Creates file name in dir: answers a CreateRes, or null when the name exists.
     *
     * @param unused not used (FileAccessImpl passes null)
     */
    public void create(Handle dir, Name name, Object unused, SetAttributes attributes,
                       Authinfo authinfo, Callback callback)
    {
        try {
            callback.receiveResult(addEntry(dir, name, new CreateRes(newHandle()), attributes));
        } catch (PastisException e) {
            callback.receiveException(e);
        }
    }

    /**
     * Reads at most length bytes from offset: answers a ReadRes, with eof when the end is
     * reached.
     */
    public void read(Handle handle, int offset, int length, Authinfo authinfo, Callback callback)
    {
        try {
            byte[] data = fetch(handle).data;
            int start = Math.min(offset, data.length);
            byte[] bytes = new byte[Math.min(length, data.length - start)];
            System.arraycopy(data, start, bytes, 0, bytes.length);
            callback.receiveResult(new ReadRes(new DataBlock(start, bytes),
                                               start + bytes.length == data.length));
        } catch (PastisException e) {
            callback.receiveException(e);
        }
    }

    /**
     * Writes block at its offset: in writemode 1 the file reaches PAST at once, in writemode 0
     * at commit. Answers a WriteRes.
     */
    public void write(Handle handle, DataBlock block, int writemode, Authinfo authinfo,
                      Callback callback)
    {
        try {
            Inode inode = fetch(handle);
            int end = block.getOffset() + block.getSize();
            if (end > inode.data.length) {
                byte[] data = new byte[end];
                System.arraycopy(inode.data, 0, data, 0, inode.data.length);
                inode.data = data;
            }
            System.arraycopy(block.getData(), 0, inode.data, block.getOffset(), block.getSize());
            inode.attributes.size = inode.data.length;
            inode.attributes.mtime = LocalNode.currentTimeMillis();
            pending.put(handle, inode);
            if (writemode == 1)
                store(inode);
            callback.receiveResult(new WriteRes());
        } catch (PastisException e) {
            callback.receiveException(e);
        }
    }

    /**
     * Inserts the pending changes of a file into PAST. Answers null.
     */
    public void commit(Handle handle, Callback callback)
    {
        try {
            Inode inode = (Inode) pending.get(handle);
            if (inode != null)
                store(inode);
            callback.receiveResult(null);
        } catch (PastisException e) {
            callback.receiveException(e);
        }
    }

    /**
     * Answers a GetattrRes with the attributes of an inode.
     */
    public void getattr(Handle handle, Authinfo authinfo, Callback callback)
    {
        try {
            callback.receiveResult(new GetattrRes(fetch(handle).attributes));
        } catch (PastisException e) {
            callback.receiveException(e);
        }
    }

    /**
     * Answers a ReaddirRes with the entries of a directory.
     */
    public void readdir(Handle handle, Authinfo authinfo, Callback callback)
    {
        try {
            Vector entries = new Vector();
            Enumeration names = directory(handle).entries.keys();
            while (names.hasMoreElements())
                entries.add(new Entry(new Name((String) names.nextElement())));
            callback.receiveResult(new ReaddirRes(entries));
        } catch (PastisException e) {
            callback.receiveException(e);
        }
    }

// Own implementation stuff

    /**
     * Returns a new handle drawn from this node's PastisRandom.
     */
    private Handle newHandle()
    {
        return new Handle(random.nextLong());
    }

    /**
     * Returns an inode as this node sees it: its pending changes, else its block in PAST.
     *
     * @exception PastisException the handle names no inode
     */
    private Inode fetch(Handle handle)
        throws PastisException
    {
        Inode inode = (Inode) pending.get(handle);
        if (inode != null)
            return inode;
        ByteArraySerialized block = (ByteArraySerialized) PastryNetwork.lookup(handle);
        if (block == null)
            // 2: no such entry, as in NFS
            throw new PastisException("no inode " + handle, 2);
        return (Inode) block.getObject();
    }

    /**
     * Returns a directory inode.
     *
     * @exception PastisException the handle names no inode, or a file
     */
    private Inode directory(Handle handle)
        throws PastisException
    {
        Inode inode = fetch(handle);
        if (inode.entries == null)
            // 20: not a directory, as in NFS
            throw new PastisException("not a directory " + handle, 20);
        return inode;
    }

    /**
     * Inserts an inode into PAST; it is then no longer pending.
     *
     * @exception PastisException PAST refused it
     */
    private void store(Inode inode)
        throws PastisException
    {
        if (!PastryNetwork.insert(inode.handle, new ByteArraySerialized(inode)))
            // 5: input/output error, as in NFS
            throw new PastisException("PAST refused " + inode.handle, 5);
        pending.remove(inode.handle);
    }

    /**
     * Creates the inode of entry and adds entry to directory dir under name.
     *
     * @return entry, or null when the name exists
     */
    private LookupRes addEntry(Handle dir, Name name, LookupRes entry, SetAttributes attributes)
        throws PastisException
    {
        Inode parent = directory(dir);
        if (parent.entries.containsKey(name.toString()))
            return null;
        store(new Inode(entry.getHandle(), attributes, entry.getType() == 1));
        parent.entries.put(name.toString(), entry);
        store(parent);
        return entry;
    }

    /**
     * An inode: a directory with its entries, or a file with its bytes. It is stored in PAST
     * under its handle.
     */
    public static final class Inode implements Serializable
    {
        /** Handle of this inode */
        public final Handle handle;

        /** Attributes of this inode */
        final Attributes attributes;

        /** Entries of a directory (LookupRes by name), null for a file */
        final Hashtable entries;

        /** Bytes of a file, null for a directory */
        byte[] data;

        /**
         * Constructor
         *
         * @param handle handle of this inode
         * @param attributes attributes of this inode
         * @param isDirectory whether this inode is a directory
         */
        Inode(Handle handle, Attributes attributes, boolean isDirectory)
        {
            this.handle = handle;
            this.attributes = attributes;
            entries = (isDirectory ? new Hashtable() : null);
            data = (isDirectory ? null : new byte[0]);
        }
    }
}
