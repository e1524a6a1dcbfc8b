package lip6.pastis.misc;

import lip6.pastis.Callback;

/**
 * This class implements a Callback that contains a context object.
 */
public class ContextCallback implements Callback
{
    /** Context passed as parameter */
    private CommandContext context;
    
    /**
     * Constructor
     */
    public ContextCallback()
    {
    }
    
    /**
     * Constructor
     *
     * @param context the associated context
     */
    public ContextCallback(CommandContext context)
    {
        this.context = context;
    }

    /**
     * Modifies the context
     *
     * @param context the associated context
     * @return this object (for method chaining)
     */
    public ContextCallback setContext(CommandContext context)
    {
        this.context = context;
        return this;
    }

    /**
     * Returns the context
     *
     * @return the context
     */
    public CommandContext getContext()
    {
        return context;
    }

    /**
     * Called when the operation is successfully performed
     *
     * @param result operation result object
     */
    public void cbresult(Object result)
    {
        // Both the context and its callback must be set before Pastis answers, otherwise this
        // throws NullPointerException.
        context.callback.receiveResult(result);
    }
    
    /**
     * Called when the operation failed
     *
     * @param e exception thrown by the operation
     */
    public void cbexception(Exception e)
    {
        context.callback.receiveException(e);
    }
    
    /**
     * Same as cbresult.
     */
    public void receiveResult(Object result)
    {
        // The Callback methods delegate to cbresult and cbexception, so a subclass that overrides
        // those changes both paths at once.
        cbresult(result);
    }
    
    /**
     * Same as cbexception.
     */
    public void receiveException(Exception e)
    {
        cbexception(e);
    }
}
