package lip6.pastis.misc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import lip6.util.pastry.PastryConfiguration;

import org.junit.Test;

/**
 * Tests of the configuration program, of PastisConfiguration for its callers, and of the seed
 * that PastisRandom takes from -seed.
 */
public class PastisConfigurationTest
{
    /**
     * Runs the configuration program and returns what it printed on both streams.
     */
    private static String run(String[] args)
    {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        System.setErr(System.out);
        try {
            PastisConfiguration.main(args);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return bytes.toString();
    }

    /**
     * The program prints the configuration and a failure count that a seed repeats, and that
     * varies without a seed.
     */
    @Test
    public void programCountsFailures()
    {
        String[] args = { "-sim", "true", "-frate", "5", "-seed", "42" };
        String printed = run(args);
        assertTrue(printed.matches("(?s).*PastisConfiguration:.* randomSeed=42 .*failureRate=5.0"
                                   + "\\s+Failures: \\d+/100\\s+"));
        assertEquals(printed, run(args));
        String[] unseeded = { "-sim", "true", "-frate", "50" };
        printed = run(unseeded);
        boolean same = true;
        for (int i = 0; i < 4; ++i)
            same &= printed.equals(run(unseeded));
        assertFalse(same);
        assertTrue(run(new String[] { "-frate", "100" }).indexOf("Failures: 100/100") >= 0);
    }

    /**
     * Unknown options, wrong and missing values, -frate without simulation, a bad -bsign and a
     * bad -debug are reported; -help prints both tables.
     */
    @Test
    public void programReportsErrorsAndHelp()
    {
        assertTrue(run(new String[] { "-bogus" }).indexOf("-bogus: unknown option") >= 0);
        assertTrue(run(new String[] { "-ics", "many" }).indexOf("-ics: invalid value many") >= 0);
        assertTrue(run(new String[] { "-uwsd", "yes" }).indexOf("-uwsd: invalid value yes") >= 0);
        assertTrue(run(new String[] { "-seed" }).indexOf("-seed: missing value") >= 0);
        assertTrue(run(new String[] { "-sim", "false", "-frate", "5" }).indexOf("-frate: ") >= 0);
        assertTrue(run(new String[] { "-bsign", "RSA:1024:NODIGEST" }).indexOf("-bsign: ") >= 0);
        assertTrue(run(new String[] { "-bsign", "RSA:1024" }).indexOf("-bsign: ") >= 0);
        assertTrue(run(new String[] { "-debug", "b2" }).indexOf("-debug: ") >= 0);
        String valid = run(new String[] { "-bsign", "", "-debug", "0" });
        assertTrue(valid.indexOf("-bsign: ") < 0 && valid.indexOf("-debug: ") < 0);
        String help = run(new String[] { "-help" });
        assertTrue(help.indexOf("Pastis options:") >= 0 && help.indexOf("  -sim\t") > 0);
    }

    /**
     * parseArgs sets the options of both tables: mode 0 returns what neither knows, mode 1
     * reports nothing unknown, mode 2 does.
     */
    @Test
    public void parseArgsSetsBothTables()
    {
        PastisConfiguration configuration = PastisConfiguration.getInstance();
        String[] rest = configuration.parseArgs(new String[] { "-bst", "1", "-x", "-ics", "7" }, 0);
        assertArrayEquals(new String[] { "-x" }, rest);
        assertEquals(1, PastryConfiguration.getInstance().blockStorageType);
        assertEquals(7, configuration.inodeCacheSize);
        configuration.parseArgs(new String[] { "-x", "-bst", "2", "-dexp", "-1" }, 1);
        assertEquals(2, PastryConfiguration.getInstance().blockStorageType);
        assertEquals(-1L, configuration.directoryInodeCacheTimeout);
        assertFalse(configuration.errorOccurred());
        configuration.parseArgs(new String[] { "-x" }, 2);
        assertTrue(configuration.errorOccurred());
    }

    /**
     * PastisRandom repeats its sequence for a seed given with -seed, and is time-seeded with -1.
     */
    @Test
    public void seedRepeatsRandomNumbers()
    {
        PastisConfiguration.getInstance().parseArgs(new String[] { "-seed", "42" });
        assertEquals(new PastisRandom().nextLong(), new PastisRandom().nextLong());
        PastisConfiguration.getInstance().parseArgs(new String[] { "-seed", "-1" });
        assertTrue(new PastisRandom().nextLong() != new PastisRandom().nextLong());
    }
}
