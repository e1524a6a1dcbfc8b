package lip6.pastis.misc;

import java.util.Calendar;
import java.util.Date;

import lip6.util.pastry.LocalNode;

import rice.pastry.Log;

/** This class is used for all debug messages. */
public final class Trace {

    public static final boolean ENABLED = true;

    private static final boolean TIMESTAMP = false;

    public static final int NOTRACE = 0;

    // Trace the GNFS NFS server
    public static final int NFSSERVER = 0x0001;

    // Trace the GNFS internal Client facade (FAccess)
    public static final int FACCESS = 0x0002;

    // Trace all Pastis specific protocols
    public static final int Pastis = 0x0004;

    // Trace the cache module
    public static final int CACHE = 0x0008;

    // Trace the bstore spreading
    public static final int BSPREAD = 0x0010;

    // Trace the bstore daemon
    public static final int BSTORE = 0x0020;

    // Trace the PAST daemon
    public static final int PAST = 0x0040;

    // Trace NetEmul
    public static final int NETEMUL = 0x0080;

    // Trace the SecurityManager
    public static final int SECMAN = 0x0100;

    // Trace the locking implied actions
    public static final int LOCKING = 0x0200;


    public static final int LASTLEVEL = LOCKING;

    /**
     * A message at this level prints whenever any level is enabled, but never while debugList is
     * NOTRACE.
     */
    public static final int ALWAYS = -1;

    /** One bit per trace level */
    private static int debugList = NOTRACE;

    /** Decide on which levels you want to see trace messages. */
    public static boolean setDebugList(String levels) {
        // An empty or null string throws here, is caught below, and returns false.
        try {
            // Decimal number of levels to enable
            if (levels.charAt(0) != 'b') {
                int max = Integer.parseInt(levels);
                for (int i = 0; i < max; i++) {
                    // Each number enables the lowest N bits and adds to any levels already set.
                    // For example, "3" gives 0x7 (NFSSERVER, FACCESS, Pastis).
                    debugList |= (1 << i);
                }
            }
            // Decode the binary string, format is b01100110
            else {
                for (int i = 1; i < levels.length(); i++) {
                    char k = levels.charAt(i);
                    if (k == '1') {
                        // Bits are read left to right from bit 0, so "b101" sets bits 0 and 2
                        // (0x5). Bits set before an invalid character stay set.
                        debugList |= (1 << (i - 1));
                    }
                    else {
                        if (k != '0') {
                            return false;
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // Parsing error
            return false;
        }
        // Enable Pastry logging
        if ((debugList & 0x800) != 0) {
            // Bit 0x800 lies above LASTLEVEL, so it takes decimal "12" or more, or a binary string
            // with twelve digits.
            Log.init(new String[] {
                     "-verbosity", "10"
            });
        }
        return true;
    }

    private static long lastPrint;

    /** Internal raw print function */
    public static void p(String str) {
        LocalNode.out.println(str);
    }

    /** Print a text line */
    public static void i(int level, String message) {
        if ((debugList & level) == 0) {
            return;
        }
        p(message);
    }

    /** Print a sequence of binary bytes */
    public static void module(int level, String message, byte[] data) {
        if ((debugList & level) == 0) {
            return;
        }
        p("d " + message);
        StringBuffer row = new StringBuffer("  ");
        for (int i = 0; i < data.length; i++) {
            String hex = Integer.toHexString(data[i] & 0xFF).toUpperCase();
            if (hex.length() == 1) {
                hex = "0" + hex;
            }
            if (i != 0 && 0 == i % 16) {
                p(row.toString());
                row = new StringBuffer("  ");
            }
            row.append(hex + " ");
        }
        p(row.toString());
    }

    private static Calendar calendar = Calendar.getInstance();

    public static String timeString(long time) {
        calendar.setTime(new Date(time));
        // HOUR is the 12-hour field (0-11), and no field is zero-padded, so the output looks like
        // "9:5:3.7".
        int hours = calendar.get(Calendar.HOUR);
        int min = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);
        int ms = calendar.get(Calendar.MILLISECOND);

        return hours + ":" + min + ":" + sec + "." + ms;
    }

    public static long timeNow() {
        return LocalNode.currentTimeMillis();
    }



}
