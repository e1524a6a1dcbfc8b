package lip6.pastis.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.Serializable;
import java.util.Vector;

import org.junit.Test;

/**
 * Tests of ByteArraySerialized.
 */
public class ByteArraySerializedTest
{
    /**
     * A superclass that deserialization cannot rebuild: it has no constructor without arguments.
     */
    static class Named
    {
        /**
         * Names the object.
         */
        Named(String name)
        {
        }
    }

    /**
     * Serializable, but its superclass stops deserialization.
     */
    static class Part extends Named implements Serializable
    {
        /**
         * Creates the part.
         */
        Part()
        {
            super("part");
        }
    }

    /**
     * An object goes to bytes and comes back equal.
     */
    @Test
    public void objectRoundTrips()
    {
        Vector object = new Vector();
        object.add("pastis");
        ByteArraySerialized serialized = new ByteArraySerialized(object);
        object.add("later");
        assertEquals(serialized.getBytes().length, serialized.getSize());
        assertEquals("[pastis]", serialized.getObject().toString());
    }

    /**
     * An object that cannot be serialized, or deserialized, is refused with an exception.
     */
    @Test
    public void failuresAreThrown()
    {
        Vector object = new Vector();
        object.add(new Object());
        try {
            new ByteArraySerialized(object);
            fail();
        } catch (IllegalArgumentException e) {
        }
        try {
            new ByteArraySerialized(new Part()).getObject();
            fail();
        } catch (IllegalStateException e) {
        }
    }
}
