package lip6.pastis.misc;

import java.util.Random;
import java.util.Vector;

import lip6.pastis.past.PastisPastPolicy;
import lip6.pastis.sec.SecurityController;
import lip6.util.Configuration;
import lip6.util.pastry.LocalNode;
import lip6.util.pastry.PastryConfiguration;
import lip6.util.pastry.PastryNetwork;

/**
 * Manages global configuration of the filesystem.
 */

public final class PastisConfiguration extends Configuration
{
// Constants
    
    /**
     * Name used in Options defining a feature present in lip6 Pastry but
     * missing in FreePastry.
     */
    private static final String USES_LIP6_PASTRY = "lip6 pastry";
    
    /**
     * Command line options descriptions.
     */
    private static final String[][] OPTIONS = {
        // key, field name, description, requirement
        { null, null, "Pastis options:", "" }, 
        { "-dfcm", "defaultFileConsistencyModel", "consistency model for files [0:close-to-open|1:read-your-writes|2:serialized updates]", USES_LIP6_PASTRY }, 
        { "-dexp", "directoryInodeCacheTimeout", "expiration delay for cached directory inodes (in millis, -1: infinity)", "" }, 
        { "-fexp", "fileInodeCacheTimeout", "expiration delay for cached file inodes (in millis, -1: infinity)", "" },
        { "-uwsd", "writeShareDirectories", "user write-shares directories he owns", "" },
        { "-uwsf", "writeShareFiles", "user write-shares files he owns", "" },
        { null, null, "", "" },
        { "-ics", "inodeCacheSize", "number of entries of the inode cache", "" },
        { "-bcs", "blockCacheSize", "number of entries of the block cache", "" },
        { "-tcs", "stampCacheSize", "number of entries of the inode timestamps cache", "" },
        { "-hcs", "inodeHandleCacheSize", "number of entries of the inode replica handle cache", USES_LIP6_PASTRY },
        { null, null, "", "" },
        { "-pdupd", "doParallelDirectoryUpdate", "lock directory and insert new entry in parallel when updating directory", "" },
        { "-swrtb", "skipUnecessaryWriteBack", "skip unecessary write back to a quorum after reading a block", "" },
        { "-fetch", "fetchMutableBlockMethod", "method for fetching Past mutable blocks [0:regular|1:fast|2:direct]", USES_LIP6_PASTRY },
        { "-sftch", "useInodeCacheForFetch", "use inode cache to skip network fetch() after lookup*()", USES_LIP6_PASTRY },
        { "-cachh", "useHandlesCaching", "use inode handles caching in lookup*() and insert*()", USES_LIP6_PASTRY },
        { "-nps", "haveNetworkPositioning", "assume we have a network positioning system", "" },
        { "-ts", "useTimeStamps", "use time stamps instead of version stamp", "" },
        { null, null, "", "" },
        { "-bsign", "signatureSpecification", "mutable block signature type:key length (\"\": disabled)", "" },
        { "-seed", "randomSeed", "seed of random numbers generators (-1: current time)", "" },
        { "-debug", "debugSpecification", "level of output debug information (0: disable)", "" },
        { "-frate", "failureRate", "rate of simulated failures (in %)", "" }
    };
    
// Static variables

    /**
     * PastryConfiguration tied to this PastisConfiguration.
     */
    private static PastryConfiguration pastryConfiguration =
        PastryConfiguration.getInstance();
    
    /**
     * Unique instance of this configuration.
     */
    private static PastisConfiguration instance = new PastisConfiguration();
    
// Options Members
    
    /** Default consistency model for a file: 0: close-to-open, 1: read-your-writes, 2: serialized updates. */
    public int defaultFileConsistencyModel = 0;
    
    /** Time for which we consider a cached directory inode is valid. */
    public long directoryInodeCacheTimeout = 30000L; // 30s
    
    /** Time for which we consider a cached file inode is valid. */
    public long fileInodeCacheTimeout = 2000L; // 2s
    
    /** Whether the user write-shares directories he owns. */
    public boolean writeShareDirectories = true;
    
    /** Whether the user write-shares files he owns. */
    public boolean writeShareFiles = true;
    
    /** Number of entries in the inodes cache. */
    public int inodeCacheSize = 10240;
    
    /** Number of entries in the block cache. */
    public int blockCacheSize = 10240;
    
    /** Number of entries in the inode timestamps cache. */
    public int stampCacheSize = 10240;
    
    /** Number of entries in the inode handles cache. */
    public int inodeHandleCacheSize = 8192;
    
    /** If we lock a directory and insert the new entry in parallel when updating it. */
    public boolean doParallelDirectoryUpdate = true;
    
    /** If writing back newly fetched blocks to the network is skipped. */
    public boolean skipUnecessaryWriteBack = true;
    
    /** Method for fetching mutable blocks: 0: regular 1: fast 2: direct. */
    public int fetchMutableBlockMethod = 0;

    /** If we use inode cache to skip a network fetch after a lookup() */
    public boolean useInodeCacheForFetch = true;

    /** If we use inode handle cache in lookup*() and insert*() */
    public boolean useHandlesCaching = false;
    
    /** If we assume that we have a network positioning system */
    public boolean haveNetworkPositioning = false;
    
    /** If we use time stamps for cache consistency */
    public boolean useTimeStamps = false;
    
    /** Signature specification: empty: no signature */
    public String signatureSpecification = "RSA:1024:SHA1";
    
    /** Initial seed of random number generators. -1 uses System time. */
    public long randomSeed = -1L;
    
    /** Rate of simulated failures (never==0, always==100, in %) */
    public float failureRate = 0;
    
    /** debug specification */
    public String debugSpecification = "0";

// Other Members
    
    /** Random numbers generator for failure simulation. */
    private Random failureRandom;
 
    
    /**
     * Creates an empty configuration.
     */
    private PastisConfiguration()
    {
        // computeOptions reads pastryConfiguration, and static fields initialize in textual order.
        // That field must therefore stay declared above instance, otherwise it is still null here.
        super(computeOptions());
    }

    /**
     * Returns the unique PastisConfiguration instance.
     */
    public static PastisConfiguration getInstance()
    {
        return instance;
    }
    
    // Configuration methods override
    
    /**
     * @see lip6.util.Configuration#parseArgs(String[], int)
     */
    public String[] parseArgs(String[] args, int parseMode)
    {
        // In mode 0 the Pastry options are removed first, and only its leftover arguments are
        // parsed as Pastis options.
        if (parseMode == 0) {
            // parse the pastry options first, then ours
            return super.parseArgs(pastryConfiguration.parseArgs(args, 0),
                                   0);
        }
        
        // parse both lists first
        pastryConfiguration.parseArgs(args, 1);
        // In modes 1 and 2 both configurations see the full argument list.
        super.parseArgs(args, 1);

        // Mode 2 then reruns a mode 0 parse to collect the arguments neither side knows and prints
        // them.
        if (parseMode == 2) {            
            // dry parse finished
            args = this.parseArgs(args, 0);
            super.setParseMode(2);
            super.printUnkwown(args);
        }
        
        // set signature specification
        if (!SecurityController.setSignatureSpecification(signatureSpecification))
            printError("signatureSpecification",
                       "invalid signature specification");
            
        // Cross-checks run after both parses, so the values seen here are final.
        if (!pastryConfiguration.usingSimulation) {
            // when not offering a simulated pastry, one cannot simulate a failure rate
            if (failureRate != 0)
                printError("failureRate",
                           "cannot be used when using non simulated mode");
        } else {
            // Read-your-writes consistency in simulation needs a block storage type other than 0.
            if (defaultFileConsistencyModel == 1 &&
                pastryConfiguration.blockStorageType == 0)
                printError("fetchContentMethod",
                           "requires local or persistent Past storage in simulation mode");
        }
        
        // install the Pastis Past policy
        PastryNetwork.setPastPolicy(new PastisPastPolicy());
        LocalNode.setSeed(randomSeed);
        
        // Parsing is marked done before the debug list is installed.
        super.parseDone();
        
        // set debug mode specification
        if (!Trace.setDebugList(debugSpecification))
            printError("debugSpecification", "invalid debug mode specification");        
        
        return args;
    }

    /**
     * @see lip6.util.Configuration#errorOccurred()
     */
    public boolean errorOccurred()
    {
        // An error or help request on either the Pastis or the Pastry side counts for the whole
        // configuration.
        return super.errorOccurred() || pastryConfiguration.errorOccurred();
    }
    
    /**
     * @see lip6.util.Configuration#helpRequested()
     */
    public boolean helpRequested()
    {
        return super.helpRequested() || pastryConfiguration.helpRequested();
    }

    /**
     * @see lip6.util.Configuration#getHelp()
     */
    public String getHelp()
    {
        return super.getHelp() + "\n\n" + pastryConfiguration.getHelp();
    }
    
// Other Methods

    /**
     * If this method is run by a PastisNode running in simulation mode that
     * aims to simulate failures (failureRate > 0), it returns <code>true</code>
     * with probability failureRate/100, <code>false</code> otherwise.
     */
    public boolean simulateFailure()
    {
        // With a zero rate no generator is created and no random number is drawn.
        if (failureRate == 0)
            return false;
        
        // The generator is created on the first call, so it uses randomSeed as set by argument
        // parsing (-1: current time). It is then reused, which keeps the failure sequence
        // reproducible for a fixed seed.
        if (failureRandom == null)
            failureRandom = (randomSeed == PastisRandom.RANDOM ? new Random()
                                                               : new Random(randomSeed));
        
        // Example: failureRate 5 fails when nextFloat() < 0.05, about 5 calls in 100.
        return failureRandom.nextFloat() < failureRate / 100.0f;
    }

// Own implementation stuff

    /**
     * Computes the export array value for this class by ignoring those options
     * that require a feature not supported by the pastry layer (to avoid too
     * many confusing help entries, i.e. FreePastry context).
     */
    private static String[][] computeOptions()
    {
        Vector options = new Vector();
        for (int i = 0; i < OPTIONS.length; ++i) {
            String[] option = OPTIONS[i];
            // Rows marked USES_LIP6_PASTRY are dropped when lip6 Pastry is unavailable; headings
            // and separators have an empty requirement and are always kept.
            if (!option[3].equals(USES_LIP6_PASTRY) ||
                pastryConfiguration.lip6PastryAvailable)
                options.add(option);
        }
        return (String[][]) options.toArray(new String[0][]);
    }

    public static void main(String[] args)
    {
    	// This builds a separate instance, not the one returned by getInstance.
    	PastisConfiguration configuration = new PastisConfiguration();
    	configuration.parseArgs(args);
    	
    	System.out.println("PastisConfiguration:" + configuration);
    	
    	int failCount = 0;
    	// 100 trials, so the printed count approximates failureRate in percent.
    	for (int i = 0; i < 100; ++i) {
    		if (configuration.simulateFailure())
    			++failCount;
    	}
    	System.out.println("Failures: " + failCount + "/" + 100);
    	
    }
}
