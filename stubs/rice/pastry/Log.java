/*
 * Stand-in for rice.pastry.Log, the logging of an old Pastry release that no registry serves.
 * Written from its callers in this project.
 */
package rice.pastry;

/**
 * Pastry's logging settings.
 */
public class Log
{
    /** Verbosity level given with -verbosity. */
    private static int verbosity;

    /**
     * Keeps the -verbosity level given in args.
     *
     * @param args logging arguments
     */
    public static void init(String[] args)
    {
        for (int i = 0; i + 1 < args.length; ++i) {
            if (args[i].equals("-verbosity"))
                verbosity = Integer.parseInt(args[i + 1]);
        }
    }
}
