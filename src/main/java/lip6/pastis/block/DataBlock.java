package lip6.pastis.block;

import java.io.Serializable;

/**
 * Bytes of a file at an offset.
 */
public class DataBlock implements Serializable
{
    /** Offset of the bytes in the file */
    private int offset;

    /** The bytes */
    private byte[] data;

    /**
     * Constructor
     *
     * @param offset offset of the bytes in the file
     * @param data the bytes
     */
    public DataBlock(int offset, byte[] data)
    {
        this.offset = offset;
        this.data = data;
    }

    /**
     * Returns the offset of the bytes in the file.
     */
    public int getOffset()
    {
        return offset;
    }

    /**
     * Returns the number of bytes.
     */
    public int getSize()
    {
        return data.length;
    }

    /**
     * Returns the bytes.
     */
    public byte[] getData()
    {
        return data;
    }
}
