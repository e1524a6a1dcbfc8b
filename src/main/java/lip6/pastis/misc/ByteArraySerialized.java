package lip6.pastis.misc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Contains a serialized data item.
 */
public final class ByteArraySerialized implements Serializable
{
    /** The serialized java object */
    private byte[] serialobj;
    
    /**
     * Constructor
     *
     * @param object the java object to be stored into a byte array
     */
    public ByteArraySerialized(Serializable object)
    {
        // The object graph is serialized once, here, so later changes to the object do not show in
        // the stored bytes.
        try {
	    ByteArrayOutputStream bout = new ByteArrayOutputStream();
	    ObjectOutputStream oout = new ObjectOutputStream(bout);
	    oout.writeObject(object);
	    oout.close();
	    serialobj = bout.toByteArray();
	} catch (Exception e) {
	    // A failure is thrown with its cause, so no instance is left without bytes.
	    throw new IllegalArgumentException("BlockCacheImpl.serialize: " + e.toString(), e);
	}
    }
    
    /**
     * Returns the inital java object stored into this byte array
     *
     * @return the java object
     */
    public Object getObject()
    {
        try {
           	// Each call deserializes afresh, so every caller gets its own new copy of the object.
           	ByteArrayInputStream bin = new ByteArrayInputStream(serialobj);
	    ObjectInputStream oin = new ObjectInputStream(bin);
	    return oin.readObject();
	} catch (Exception e) {
	    throw new IllegalStateException("BlockCacheImpl.deserialize: " + e.toString(), e);
	}
    }
    
    /**
     * Returns the byte array contained in this object
     *
     * @return the byte array
     */
    public byte[] getBytes()
    {
        return serialobj;
    }
    
    /**
     * Returns the serialized data size (in bytes)
     *
     * @return the data size
     */
    public int getSize()
    {
        return serialobj.length;
    }
}
