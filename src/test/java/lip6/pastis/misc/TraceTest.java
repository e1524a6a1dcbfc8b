/*
 * Captures the trace by pointing LocalNode.out at a buffer, switches debug levels with
 * Trace.setDebugList, then restores the stream and compares everything printed at once.
 */
package lip6.pastis.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import lip6.util.pastry.LocalNode;

import org.junit.Test;

/**
 * Tests of the debug trace.
 */
public class TraceTest
{
    /**
     * Levels given in decimal or binary enable their messages, printed through LocalNode.out;
     * an invalid list is refused.
     */
    @Test
    public void debugListEnablesLevels()
    {
        PrintStream out = LocalNode.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        LocalNode.out = new PrintStream(bytes, true);
        try {
            // No list has been set yet, so the expected output must not contain this message.
            Trace.i(Trace.NFSSERVER, "hidden");
            assertTrue(Trace.setDebugList("1"));
            Trace.i(Trace.NFSSERVER, "decimal");
            // The decimal list "1" enables NFSSERVER but not LOCKING.
            Trace.i(Trace.LOCKING, "hidden");
            assertTrue(Trace.setDebugList("b0000000001"));
            Trace.i(Trace.LOCKING, "binary");
            Trace.module(Trace.LOCKING, "bytes", new byte[] { (byte) 0xAB });
            // A refused list returns false; the final comparison shows it leaves nothing printed.
            assertFalse(Trace.setDebugList("b2"));
            assertFalse(Trace.setDebugList("many"));
        } finally {
            // Restored in finally so a failed assertion cannot leave later tests printing into the
            // buffer.
            LocalNode.out = out;
        }
        assertEquals("decimal\nbinary\nd bytes\n  AB \n", bytes.toString());
    }
}
