package lip6.pastis.misc;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import lip6.pastis.Attributes;
import lip6.pastis.Handle;
import lip6.pastis.Name;
import lip6.pastis.Pastis;
import lip6.pastis.SetAttributes;
import lip6.pastis.block.DataBlock;
import lip6.pastis.result.CreateRes;
import lip6.pastis.result.Entry;
import lip6.pastis.result.EntryNotFoundException;
import lip6.pastis.result.GetattrRes;
import lip6.pastis.result.LookupRes;
import lip6.pastis.result.MkdirRes;
import lip6.pastis.result.ReadRes;
import lip6.pastis.result.ReaddirRes;
import lip6.pastis.result.WriteRes;
import lip6.pastis.sec.Authinfo;
import lip6.pastis.sec.PermInfo;
import lip6.util.pastry.LocalNode;

/**
 * Implementation of the FileAccess interface.
 */
final public class FileAccessImpl implements FileAccess
{
    /**
     * The Pastis object that will do our bidding
     */
    private static Pastis fs;
    
    /** Cached fixed information to access Pastis */
    private static Authinfo ainfo;

    /**
     * Current file pointer
     */
    private long ptr;
    
    /**
     * The file handle this object accesses
     */
    private Handle fhandle;
    
    /**
     * Whether writes to this file must be synchronous
     */
    private int writemode;
    
    /**
     * This file/directory name
     */
    private String name;
    
    /**
     * If this object accesses a directory, this is true
     */
    private boolean isDirectory;
    
    /**
     * Whether we should trace this interface calls
     */
    private static final boolean TRACE = true;

    
    /**
     * Debugging
     */
    private static void i(String m)
    {
        Trace.i(Trace.FACCESS, "FileAccessImpl." + m);
    }
    

    /**
     * Sets the fs instance. This method must be called before any other.
     *  
     * @param fs Pastis instance to use
     */
    public static void setPastis(Pastis fs)
    {
        // Pastis and its Authinfo are static and shared by every FileAccessImpl, so this must run
        // before any instance is built.
        i("setPastis:");
        ainfo = new Authinfo();
        FileAccessImpl.fs = fs;
    }
    
    /**
     * Create the directory on the distributed filesystem if name does not exist. 
     *
     * @return true(or false) if directory is (or not) created
     */
    public boolean mkdir(String dirname)
        throws IOException
    {
        i("mkdir: name=" + dirname.toString());
        // Only a directory object can create entries; on a file object this returns false and
        // nothing is sent to Pastis.
        if (!isDirectory)
            return false;
        Handle dhandle = smkdir(fhandle, dirname);
        // smkdir returns null when Pastis answers with no result, which shows up here as false.
        return dhandle != null;
    }
    
    /**
     * Creates a <code>DirEntry</code> object describing the file
     * <code>path</code>; if <code>path</code> does not exist, the DirEntry
     * object will represent a suitable parent for it.
     *
     * @param path path of the file
     * @return file <code>path</code> description, or its parent description
     * @exception IOException lookups failed because of network errors.
     */
    private LookupIterRes lookupIter(String path)
        throws IOException
    {
        // Components are resolved one at a time from the root, so each path component costs one
        // lookup round trip.
        Handle dirhandle = fs.getRootHandle();
        LookupRes lres = null;
        i("lookupIter: path=" + path);
        
        // shortcut for root directory
        if (path.equals("/")) {
            DirEntry de = new DirEntry(this, dirhandle, path, 1);
            return new LookupIterRes(this, de, false);
        }
        // An empty path fails here with StringIndexOutOfBoundsException, which the constructor
        // turns into FileNotFoundException.
        if (path.charAt(0) == '/')
            path = path.substring(1);
        String dirs[] = path.split("/");
        
        int dslen = dirs.length;
        for (int i = 0; i < dslen; ++i) {
            // slookup returns null for a missing entry and throws IOException for a failed lookup.
            lres = slookup(dirhandle, dirs[i]);
            // Example: for "a/b/c" with "c" missing, the entry holds the handle of "b" and name
            // "c". If "b" is missing, the handle is null.
            if (lres == null) {
                // missing entry: if it was the last component, the parent
                // handle is kept so that it can be created
                DirEntry de = new DirEntry(this, i == dslen - 1 ? dirhandle : null,
                                           dirs[i], 1);
                return new LookupIterRes(this, de, true);
            }
            // Type 1 is a directory and type 0 a file. A non-directory in the middle of the path
            // yields a null entry, which the constructor reports as FileNotFoundException.
            if (i != dslen - 1 && lres.getType() != 1)
                return new LookupIterRes(this, null, false);
            dirhandle = lres.getHandle();
        }
        DirEntry de = new DirEntry(this, lres.getHandle(), dirs[dslen - 1],
                                   lres.getType());
        return new LookupIterRes(this, de, false);
    }
    
    /**
     * Removes unecessary '/' from a path. Pathx are relative to the root "/"
     * and naming the root (path="/") is the only case where we allow a
     * leading or trailing '/' to exist in path.
     * 
     * @param path path to clean
     * @return cleaned path
     */
    private String cleanPath(String path)
    {
        // Example: "//a///b/" becomes "a/b", and "///" becomes "/" so that it still names the
        // root.
        path = path.replaceAll("/+", "/");
        if (!path.equals("/"))
            path = path.replaceAll("/$", "").replaceFirst("^/", "");
        return path;
    }
    
    /**
     * Creates a new <code>FileAccess</code> instance to access from path name
     * of the file in the given accessmode. The mode argument must be either <tt
     * >r </tt>, <tt>rw </tt>, <tt>rws </tt>, or <tt>d </tt> to open the file
     * for reading only, reading and writing, or reading and writing (sync mode)
     * or directory exploration. Any operation that requires the specified format
     * of access causes an IOException to be thrown.
     *
     * @param path the system-dependent file name
     * @param mode the mode -_- "r" | "rw" | "rws" | "d" | "dc" | "a"
     * @exception IllegalArgumentException if <tt>path</tt> is <code>null</code> or the mode is not one of the above
     * @exception FileNotFoundException if the file cannot be opened for any reason
     */
    public FileAccessImpl(String path, String mode)
        throws FileNotFoundException
    {
        i("FileAccessImpl: name=" + path + ", mode=" + mode);
        if (path == null)
            throw new IllegalArgumentException();
        // Modes "r", "d" and "a" require the entry to exist; "rw" and "rws" create a file and "dc"
        // creates a directory when it is missing.
        if (!"r".equals(mode) && !"rw".equals(mode) && !"rws".equals(mode)
            && !"d".equals(mode) && !"dc".equals(mode) && !"a".equals(mode))
            throw new IllegalArgumentException();
        
        path = cleanPath(path);
        // The pointer starts at 0 in every mode, "a" included.
        ptr = 0;
        try {
            LookupIterRes lires = lookupIter(path);
            if (lires.entry == null)
                throw new FileNotFoundException();
            if (lires.isParent) {
                if ("r".equals(mode) || "d".equals(mode) || "a".equals(mode))
                    throw new FileNotFoundException();
                if ("dc".equals(mode)) {
                    fhandle = smkdir(lires.entry.handle, lires.entry.name);
                    // throws IOException
                    isDirectory = true;
                } else {
                    fhandle = screate(lires.entry.handle, lires.entry.name);
                    // throws Exception
                    isDirectory = false;
                }
            } else {
                // On an existing entry, modes starting with 'r' require a file and modes starting
                // with 'd' require a directory. Mode "a" accepts either.
                if ((mode.charAt(0) == 'r' && lires.entry.type != 0) ||
                    (mode.charAt(0) == 'd' && lires.entry.type != 1))
                    throw new FileNotFoundException();
                fhandle = lires.entry.handle;
                isDirectory = (lires.entry.type == 1);
            }
        } catch (FileNotFoundException e) {
            // Rethrown as is, so that it bypasses the generic handler below.
            throw e;
        } catch (Exception e) {
            i("FileAccessImpl: " + e.toString());
            throw new FileNotFoundException();
        }
        this.name = path;
        // Only "rws" passes write mode 1 to every fs.write; all other modes pass 0.
        this.writemode = ("rws".equals(mode) ? 1 : 0);
        
        // check if file is readable at least
        try {
            // A final getattr round trip: an entry that exists but whose attributes cannot be read
            // still fails to open.
            sgetattr();
        } catch (IOException e) {
            throw new FileNotFoundException();
        }
    }

    /**
     * Creates a new <code>FileAccess</code> instance to access from name of
     * the file in the given accessmode. The mode argument must be either <tt
     * >r </tt>, <tt>rw </tt>, <tt>rws </tt>, or <tt>d </tt> to open the file
     * for reading only, reading and writing, or reading and writing (sync mode)
     * or directory exploration. Any operation that requires the specified format
     * of access causes an IOException to be thrown.
     *
     * @param parent the parent pathname
     * @param child the child pathname
     * @param mode the mode -_- "r" | "rw" | "rws" | "d" | "dc" | "a"
     * @exception IllegalArgumentException if <tt>parent</tt> or <tt>child</tt> is <code>null</code> or the mode is not one of the above
     * @exception FileNotFoundException if the file cannot be opened for any reason
     */
    public FileAccessImpl(FileAccessImpl parent, String child, String mode)
        throws FileNotFoundException
    {
        if (parent == null || child == null)
            throw new IllegalArgumentException();
        i("FileAccessImpl: parent=" + parent.getName() + ", name=" + child + ", mode=" + mode);
        if (!"r".equals(mode) && !"rw".equals(mode) && !"rws".equals(mode)
            && !"d".equals(mode) && !"dc".equals(mode) && !"a".equals(mode))
            throw new IllegalArgumentException();

        // The child is resolved inside the parent's handle, so the parent must be an opened
        // directory.
        if (!parent.isDirectory())
            throw new FileNotFoundException();
        
        child = cleanPath(child);
        ptr = 0;
        try {
            // The cleaned child is passed to slookup as a single name and is not walked component
            // by component.
            LookupRes lres = slookup(parent.getHandle(), child);
            if (lres == null) {
                if ("r".equals(mode) || "d".equals(mode) || "a".equals(mode))
                    throw new FileNotFoundException();
                if ("dc".equals(mode)) {
                    fhandle = smkdir(parent.getHandle(), child);
                    // throws IOException
                    isDirectory = true;
                } else {
                    fhandle = screate(parent.getHandle(), child);
                    // throws Exception
                    isDirectory = false;
                }
            } else {
                if ((mode.charAt(0) == 'r' && lres.getType() != 0) ||
                    (mode.charAt(0) == 'd' && lres.getType() != 1))
                    throw new FileNotFoundException();
                fhandle = lres.getHandle();
                isDirectory = (lres.getType() == 1);
            }
        } catch (FileNotFoundException e) {
            throw e;
        } catch (Exception e) {
            i("FileAccessImpl: " + e.toString());
            e.printStackTrace();
            System.out.println("FileAccessImpl: " + e.toString());
            throw new FileNotFoundException();
        }
        this.name = child;
        this.writemode = ("rws".equals(mode) ? 1 : 0);

        // check if file is readable at least
        try {
            sgetattr();
        } catch (IOException e) {
            throw new FileNotFoundException();
        }
    }
    
    /**
     * Reads up to <code>data.length</code> bytes of data from this file into an
     * array of bytes to the Filesystem. This method blocks until at least one
     * byte of input is available.
     * <p>
     * This method simply performs <code>in.read (b)</code> and returns the
     * result.
     *
     * @param data the buffer.
     * @return number of bytes read
     */
    public int read(byte[] data)
        throws IOException
    {
        i("read: length=" + data.length);
        // Directories read 0 bytes. For files, sread returns -1 at end of file.
        return (isDirectory ? 0 : sread(data));
    }

    /**
     * Writes <code>data.length</code> bytes from the specified buffer to the
     * FileSystem.
     *
     * @param data the data to be writed to the Filesystem
     * @return number of bytes written.
     */
    public int write(byte[] data)
        throws IOException
    {
        i("write: length=" + data.length);
        return (isDirectory ? 0 : swrite(data));
    }

    /**
     * Writes <code>len</code> bytes from the specified byte array starting at
     * offset <code>off</code> to the FileSystem.
     *
     * @param data the data to be write to the Filesystem
     * @return number of bytes written.
     */
    public int write(byte[] data, int off, int len)
        throws IOException
    {
        i("write: offset=" + off + ", length=" + len);
        // The slice is copied because swrite sends the whole array as one block. A bad off or len
        // throws here, even on a directory.
        byte[] slice = new byte[len];
        System.arraycopy(data, off, slice, 0, len);
        return (isDirectory ? 0 : swrite(slice));
    }

    /**
     * Sets the file-pointer offset, measured in bytes from the beginning of this
     * file, at which the next read or write occurs.  The offset may be
     * set beyond the end of the file. Setting the offset beyond the end of the
     * file does not change the file length.  The file length will change only
     * by writing after the offset has been set beyond the end of the file.
     *
     * @param pos the offset position, measured in bytes from the beginning of the file, at which to set the file pointer.
     */
    public void seek(long pos)
        throws IOException
    {
        i("seek: ptr=" + pos);
        // Only negative positions are rejected. sread and swrite cast the pointer to int, so
        // offsets are meaningful only up to Integer.MAX_VALUE.
        if (pos < 0)
            throw new IOException();
        this.ptr = pos;
    }

    /**
     * Closes this file descriptor and releases any system resources associated
     * with the stream.
     */
    public void close()
        throws IOException
    {
        i("close:");
        // Only files are committed to Pastis on close; closing a directory sends nothing.
        if (!isDirectory)
            sclose();
    }
    
    /**
     * Returns the length of this file.
     */
    public long size()
        throws IOException
    {
        i("size:");
        // Directories report size 0, and so do files whose attributes come back null.
        if (isDirectory)
            return 0;
        long len = 0;
        Attributes a = sgetattr();
        if (a != null)
            len = a.getSize();
        return len;
    }

    /**
     * Returns an array of strings naming the files and directories in the
     * directory denoted by this (i.e. this is the name of a directory)
     */
    public String[] listFiles()
        throws IOException    {
        i("listFiles:");
        // Returns null, not an empty array, both for a file and for an empty directory.
        if (!isDirectory)
            return null;
        Vector entries = null;
        String[] a = null;
        if ((entries = sreaddir()) == null || entries.size() == 0)
            return null;
        a = new String[entries.size()];
        Iterator it = entries.iterator();
        for (int i = 0; it.hasNext(); ++i)
            a[i] = ((Entry) it.next()).getName().toString();
        return a;
    }

    /**
     * Returns this file's Handle.
     */
    protected Handle getHandle()
    {
        return fhandle;
    }

    /**
     * Indicates whether this FileAccessImpl is a directory entry or not.
     *
     * @return <code>true</code> if this FileAccessImpl is a directory entry;
     *         <code>false</code> otherwise.
     */
    public boolean isDirectory()
    {
        return isDirectory;
    }
    
    /**
     * Returns this file's name.
     */
    protected String getName()
    {
        return name;
    }
    
// Synchronous methods that communicate with Pastis
    
    /**
     * Creates a new directory
     */
    private static Handle smkdir(Handle dhandle, String name)
        throws IOException
    {
        SynchronousCallback cb = new SynchronousCallback();
        SetAttributes sa = new SetAttributes();
        long current = LocalNode.currentTimeMillis();
        PermInfo pinfo = new PermInfo();
        i("smkdir: handle=" + dhandle + ", name=" + name);
        // New directories get mode 0700 and new files 0600. Both carry Authinfo(0, 0) and the same
        // timestamp for atime and mtime.
        pinfo.setMode(0700);
        pinfo.setAuthinfo(new Authinfo(0, 0));
        sa.setAtime(current);
        sa.setMtime(current);
        sa.setPermInfo(pinfo);
        sa.setSize(0);
        MkdirRes mres;
        try {
            fs.mkdir(dhandle, new Name(name), sa, ainfo, cb);
            // Any failure, including a wrong result type, becomes a plain IOException without the
            // cause.
            mres = (MkdirRes) cb.waitResult();
        } catch (Exception e) {
            i("smkdir: exception: " + e.toString());
            throw new IOException();
        }
        return (mres != null ? mres.getHandle() : null);
    }
    
    /*
     * Lookups an entry in a directory
     *
     * @return null if entry does not exists
     */
    private LookupRes slookup(Handle dirhandle, String name)
        throws IOException
    {
        SynchronousCallback cb = new SynchronousCallback();
        LookupRes lres = null;
        i("slookup: handle=" + dirhandle + ", name=" + name);
        fs.lookup(dirhandle, new Name(name), ainfo, cb);
        try {
            // A missing entry gives null; any other failure becomes an IOException.
            lres = (LookupRes) cb.waitResult();
        } catch (EntryNotFoundException e) {
        } catch (Exception e) {
            i("slookup: exception: " + e.toString());
            throw new IOException();
        }
        return lres;
    }
    
    /*
     * Create a new file
     *
     * @return the new file's handle
     */
    private Handle screate(Handle dirhandle, String name)
        throws Exception
    {
        SynchronousCallback cb = new SynchronousCallback();
        SetAttributes sa = new SetAttributes();
        long current = LocalNode.currentTimeMillis();
        PermInfo pinfo = new PermInfo();
        pinfo.setMode(0600);
        pinfo.setAuthinfo(new Authinfo(0, 0));
        sa.setAtime(current);
        sa.setMtime(current);
        sa.setPermInfo(pinfo);
        sa.setSize(0);
        // Exceptions propagate unchanged here. Both constructors map them to
        // FileNotFoundException.
        fs.create(dirhandle, new Name(name), null, sa, ainfo, cb);
        CreateRes cres = (CreateRes) cb.waitResult();
        return (cres != null ? cres.getHandle() : null);
    }
    
    /*
     * Reads up to <code>data.length</code> bytes of data from this file into an
     * array of bytes to the Filesystem. This method blocks until at least one
     * byte of input is available.
     *
     * @param data the buffer.
     * @return number of bytes read, -1 if eof is reached
     */
    private int sread(byte[] data)
        throws IOException
    {
        SynchronousCallback cb = new SynchronousCallback();
        int readlen;
        try {
            fs.read(fhandle, (int) ptr, data.length, ainfo, cb);
            ReadRes rres = (ReadRes) cb.waitResult();
            DataBlock db = rres.getDataBlock();
            readlen = db.getSize();
            // The pointer advances by the bytes actually returned, which may be fewer than
            // data.length.
            ptr += readlen;
            System.arraycopy(db.getData(), 0, data, 0, readlen);
            // An Error is not an Exception, so this one escapes the catch below instead of
            // becoming an IOException.
            if (readlen == 0 && !rres.eof())
                throw new Error("sread: readlen=0 and !eof");
        } catch (Exception e) {
            i("sread: exception: " + e.toString());
            throw new IOException();
        }
        // A zero-length read at end of file is reported as -1, as with InputStream.
        return (readlen == 0 ? -1 : readlen);
    }
    
    /*
     * Writes <code>data.length</code> bytes from the specified buffer to the
     * FileSystem.
     *
     * @param data the data to be writed to the Filesystem
     * @return number of bytes written.
     */
    private int swrite(byte[] data)
        throws IOException
    {
        SynchronousCallback cb = new SynchronousCallback();
        DataBlock db = new DataBlock((int) ptr, data);
        int written = data.length;
        try {
            fs.write(fhandle, db, writemode, ainfo, cb);
            WriteRes wres = (WriteRes) cb.waitResult();
            // The pointer moves only after Pastis acknowledges the write, so a failed write leaves
            // it unchanged.
            ptr += written;
        } catch (Exception e) {
            i("swrite: exception: " + e.toString());
            throw new IOException();
        }
        return written;
    }
    
    /*
     * Closes this file descriptor and releases any system resources associated
     * with the stream.
     */
    private void sclose()
        throws IOException
    {
        SynchronousCallback cb = new SynchronousCallback();
        try {
            // Commit is what closing means for a file; a failure here is printed and then raised
            // as IOException.
            fs.commit(fhandle, cb);
            cb.waitResult();
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException();
        }
    }
    
    /*
     * @return null if entry does not exists
     */
    private Attributes sgetattr()
        throws IOException
    {
        SynchronousCallback cb = new SynchronousCallback();
        GetattrRes gres = null;
        try {
            fs.getattr(fhandle, ainfo, cb);
            // The constructors also use this as an existence and readability probe.
            gres = (GetattrRes) cb.waitResult();
        } catch (Exception e) {
            i("sgetattr: exception: " + e.toString());
            throw new IOException();
        }
        return (gres != null ? gres.getAttr() : null);
    }
        
    /*
     * Returns a Vector of the files and directories in the directory
     *
     * @return Vector of Entry objects
     */
    private Vector sreaddir()
        throws IOException
    {
        SynchronousCallback cb = new SynchronousCallback();
        Vector entries = null;
        try {
            fs.readdir(fhandle, ainfo, cb);
            ReaddirRes rres = (ReaddirRes) cb.waitResult();
            // A null result gives a null Vector, which listFiles turns into a null array.
            if (rres != null)
                entries = rres.getEntries();
        } catch (Exception e) {
            i("sreaddir: exception: " + e.toString());
            throw new IOException();
        }
        return entries;
    }
}
