package lip6.pastis.misc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.FileNotFoundException;
import java.io.IOException;

import lip6.pastis.Pastis;
import lip6.pastis.result.PastisException;
import lip6.pastis.result.ReadRes;
import lip6.pastis.sec.Authinfo;
import lip6.util.pastry.PastryNetwork;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tests of file access over a Pastis node, joined as the example joins them.
 */
public class FileAccessImplTest
{
    /**
     * Parses no options and hands a new Pastis node to FileAccessImpl.
     */
    @BeforeClass
    public static void startNode()
        throws PastisException
    {
        PastisConfiguration.getInstance().parseArgs(new String[0]);
        FileAccessImpl.setPastis(new Pastis());
    }

    /**
     * Returns the content of a file as node sees it.
     */
    private static String read(Pastis node, FileAccessImpl file)
        throws PastisException
    {
        SynchronousCallback callback = new SynchronousCallback();
        node.read(file.getHandle(), 0, 100, new Authinfo(), callback);
        return new String(((ReadRes) callback.waitResult()).getDataBlock().getData());
    }

    /**
     * Directories are made with "dc" and with mkdir, which returns false for an existing name.
     */
    @Test
    public void makesDirectories()
        throws IOException
    {
        FileAccessImpl directory = new FileAccessImpl("/made", "dc");
        assertTrue(directory.mkdir("sub"));
        assertFalse(directory.mkdir("sub"));
        assertTrue(new FileAccessImpl("//made/sub/", "d").isDirectory());
        assertArrayEquals(new String[] { "sub" }, directory.listFiles());
    }

    /**
     * A file is written whole and in slices, read from a seek position to its end, sized,
     * listed, closed, and reopened through its directory.
     */
    @Test
    public void writesAndReadsFile()
        throws IOException
    {
        FileAccessImpl directory = new FileAccessImpl("/files", "dc");
        FileAccessImpl file = new FileAccessImpl("/files/a.txt", "rw");
        assertEquals(5, file.write("hello".getBytes()));
        assertEquals(3, file.write("-world-".getBytes(), 1, 3));
        file.seek(2);
        byte[] data = new byte[4];
        assertEquals(4, file.read(data));
        assertEquals("llow", new String(data));
        assertEquals(2, file.read(data));
        assertEquals(-1, file.read(data));
        assertEquals(8, file.size());
        file.close();
        assertEquals(8, new FileAccessImpl("/files/a.txt", new String("r")).size());
        assertArrayEquals(new String[] { "a.txt" }, directory.listFiles());
        data = new byte[8];
        assertEquals(8, new FileAccessImpl(directory, "a.txt", "r").read(data));
        assertEquals("hellowor", new String(data));
    }

    /**
     * Missing entries, wrong types, bad modes and negative seeks fail.
     */
    @Test
    public void reportsErrors()
        throws IOException
    {
        FileAccessImpl file = new FileAccessImpl("/plain", "rw");
        try {
            new FileAccessImpl("/missing", "r");
            fail();
        } catch (FileNotFoundException e) {
        }
        try {
            new FileAccessImpl("/plain", "d");
            fail();
        } catch (FileNotFoundException e) {
        }
        try {
            new FileAccessImpl("/plain/child", "rw");
            fail();
        } catch (FileNotFoundException e) {
        }
        try {
            new FileAccessImpl("/plain", "w");
            fail();
        } catch (IllegalArgumentException e) {
        }
        try {
            file.seek(-1);
            fail();
        } catch (IOException e) {
        }
    }

    /**
     * Another node on the same PAST sees a "rw" file's writes after close, "rws" writes at once.
     */
    @Test
    public void otherNodeSeesInsertedWrites()
        throws IOException, PastisException
    {
        Pastis other = new Pastis();
        FileAccessImpl file = new FileAccessImpl("/shared.txt", "rw");
        file.write("abc".getBytes());
        assertEquals("", read(other, file));
        file.close();
        assertEquals("abc", read(other, file));
        FileAccessImpl synchronous = new FileAccessImpl("/synchronous.txt", "rws");
        synchronous.write("abc".getBytes());
        assertEquals("abc", read(other, synchronous));
    }

    /**
     * PAST refuses a Pastis block offered under another handle, and anything else.
     */
    @Test
    public void pastRefusesForeignBlocks()
        throws IOException, PastisException
    {
        FileAccessImpl file = new FileAccessImpl("/policy.txt", "rw");
        Object block = PastryNetwork.lookup(file.getHandle());
        assertFalse(PastryNetwork.insert(new Pastis().getRootHandle(), block));
        assertFalse(PastryNetwork.insert(file.getHandle(), "text"));
        assertTrue(PastryNetwork.insert(file.getHandle(), block));
    }
}
