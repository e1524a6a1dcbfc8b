package lip6.pastis.result;

import lip6.pastis.block.DataBlock;

/**
 * Result of a read: the bytes read, and whether the end of the file was reached.
 */
public class ReadRes
{
    /** The bytes read */
    private DataBlock block;

    /** Whether the end of the file was reached */
    private boolean eof;

    /**
     * Constructor
     *
     * @param block the bytes read
     * @param eof whether the end of the file was reached
     */
    public ReadRes(DataBlock block, boolean eof)
    {
        this.block = block;
        this.eof = eof;
    }

    /**
     * Returns the bytes read.
     */
    public DataBlock getDataBlock()
    {
        return block;
    }

    /**
     * Returns whether the end of the file was reached.
     */
    public boolean eof()
    {
        return eof;
    }
}
