/*
 * Stand-in for lip6.util.pastry.PastryConfiguration, the options of the lip6 Pastry layer,
 * which no registry serves. Written from its callers in this project.
 */
package lip6.util.pastry;

import lip6.util.Configuration;

/**
 * Configuration of the Pastry layer.
 */
public final class PastryConfiguration extends Configuration
{
    /**
     * Command line options descriptions.
     */
    private static final String[][] OPTIONS = {
        // key, field name, description, requirement
        { null, null, "Pastry options:", "" },
        { "-sim", "usingSimulation", "use a simulated Pastry network", "" },
        { "-ls3", "usingLS3", "run under the LS3 simulator", "" },
        { "-bst", "blockStorageType", "Past block storage type [0:none|1:local|2:persistent]", "" }
    };

    /**
     * Unique instance of this configuration.
     */
    private static PastryConfiguration instance = new PastryConfiguration();

    /** If Pastry runs in simulation mode. */
    public boolean usingSimulation = false;

    /** If Pastry runs under the LS3 simulator. */
    public boolean usingLS3 = false;

    /** Past block storage type: 0: none, 1: local, 2: persistent. */
    public int blockStorageType = 0;

    /** This stand-in offers the features of lip6 Pastry. */
    public boolean lip6PastryAvailable = true;

    /**
     * Creates the configuration.
     */
    private PastryConfiguration()
    {
        super(OPTIONS);
    }

    /**
     * Returns the unique PastryConfiguration instance.
     */
    public static PastryConfiguration getInstance()
    {
        return instance;
    }
}
