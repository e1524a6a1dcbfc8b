package lip6.pastis.misc;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

/**
 * Tests of ByteArraySerialized.
 */
public class ByteArraySerializedTest
{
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
}
