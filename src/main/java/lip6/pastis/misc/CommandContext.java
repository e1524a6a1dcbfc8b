package lip6.pastis.misc;

import lip6.pastis.Callback;

/**
 * Class to store temporary contexts of filesystem commands.
 */
public class CommandContext
{
    /** The callback object associated with this context */
    public Callback callback;
    
    /**
     * Constructor
     */
    public CommandContext()
    {
    }
    
    /**
     * Constructor
     */
    public CommandContext(Callback callback)
    {
        // The field is public and may be replaced later; ContextCallback reads it on every result,
        // so the current value is used.
        this.callback = callback;
    }
    
    /**
     * Returns this context's callback object
     *
     * @return the callback
     */
    public Callback getCallback()
    {
        return callback;
    }
}
