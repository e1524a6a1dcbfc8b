package lip6.pastis.result;

/**
 * Failure of a Pastis request, with an error code (-1 for a failure foreign to Pastis).
 */
public class PastisException extends Exception
{
    /** Error code */
    private int code;

    /**
     * Constructor
     *
     * @param message what failed
     * @param code error code
     */
    public PastisException(String message, int code)
    {
        super(message);
        this.code = code;
    }

    /**
     * Returns the error code.
     */
    public int getCode()
    {
        return code;
    }
}
