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
	    // With assertions disabled a failure leaves serialobj null: getBytes then returns null and
	    // getSize throws NullPointerException.
	    assert false : "BlockCacheImpl.serialize: " + e.toString();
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
	    assert false : "BlockCacheImpl.deserialize: " + e.toString();
            // Reached only when assertions are disabled; callers must then expect null.
            return null;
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
