package lip6.pastis;

/**
 * Receives the answer of a Pastis request.
 */
public interface Callback
{
    /**
     * Called when the request succeeded.
     *
     * @param result the request's result
     */
    void receiveResult(Object result);

    /**
     * Called when the request failed.
     *
     * @param e the failure
     */
    void receiveException(Exception e);
}
