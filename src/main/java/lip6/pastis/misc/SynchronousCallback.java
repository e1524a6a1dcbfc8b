package lip6.pastis.misc;

import lip6.ls3.stubs.pastry.PastryLS3Node;
import lip6.pastis.Callback;
import lip6.pastis.result.PastisException;
import lip6.util.pastry.PastryConfiguration;

/**
 * Code factorization: used by client layers that wants to communicate
 * synchronously with Pastis. It allows the user thread to block while
 * Pastis executes the request.
 */
final public class SynchronousCallback implements Callback
{
    /** PastryConfiguration tied to this SynchronousCallback */
    private static final PastryConfiguration configuration =
        PastryConfiguration.getInstance();
    
    /** True when Pastis as called back */
    private boolean calledback;
    
    /** 
     * Result of derivated operation. If one of: Exception =>
     * operation failed non-Exception =>
     * operation succesful null =>
     * operation succesful (if getresult return type is void)
     */
    private Object result;
    
    /** If this component is running in LS3 mode, keeps a ref to the underlying node
     * that we need to notify when we done waiting. */
    private PastryLS3Node node;
    
    private static final boolean TRACE = true;
    
    private static void i(String m)
    {
        Trace.i(Trace.ALWAYS, "SynchronousCallback." + m);
    }
    
// Callback methods
    
    /**
     * Called when Pastis finished the query
     *
     * @param result object that was returned by Pastis
     */
    public void receiveResult(Object result)
    {
        synchronized (this) {
            // The result is stored before the flag is set, under the same lock, so a waiter never
            // sees the flag without the result.
            this.result = result;
            calledback = true;
            // A single notify suffices because each instance serves one request with one waiting
            // thread.
            this.notify();
        }
    }
    
    /**
     * Called when Pastis reported a failure
     *
     * @param result exception thrown
     */
    public void receiveException(Exception result)
    {
        synchronized (this) {
            this.result = result;
            calledback = true;
            this.notify();
        }
    }
    
    /*
     * Waits for operation over, and returns its result. Returned
     * type depends on the querry done.
     *
     * @return the result of the querry
     */
    public Object waitResult()
        throws PastisException
    {
        final boolean usingLS3 = configuration.usingLS3;
        synchronized (this) {
            // The flag is checked under the lock, so a callback that arrives before waitResult is
            // called is not lost.
            // The wait is repeated until the callback came, so a spurious wakeup is not taken
            // for a result.
            while (!calledback) {
                try {
                    // In LS3 mode the node from currentLS3Node(null, false) is kept across the
                    // wait and handed back with true afterwards.
                    if (usingLS3) node = PastryLS3Node.currentLS3Node(null, false);
                    this.wait(); 
                } catch (InterruptedException e) {
                    // An interrupt fails the wait, as a foreign exception, and stays set on the
                    // thread.
                    Thread.currentThread().interrupt();
                    result = e;
                    break;
                } finally {
                    if (usingLS3) PastryLS3Node.currentLS3Node(node, true);
                }
            }
            if (result instanceof Exception) {
                // Other exceptions are wrapped with code -1, so callers only need to catch
                // PastisException. The wrapper replaces the stored result.
                if (!(result instanceof PastisException))
                    result = new PastisException("Unexpected " + result,
                                                 -1);
                throw (PastisException) result;
            }
            return result;
        }
    }
}
