import lip6.pastis.Pastis;
import lip6.pastis.misc.FileAccessImpl;
import lip6.pastis.misc.PastisConfiguration;

/**
 * Example: creates a directory and a file in it on a Pastis node, writes, reads back and
 * lists. Run after the build with
 * java -cp target/classes examples/FileAccessExample.java [options]
 */
public class FileAccessExample
{
    /**
     * Runs the example.
     *
     * @param args Pastis and Pastry options
     */
    public static void main(String[] args)
        throws Exception
    {
        PastisConfiguration.getInstance().parseArgs(args);
        FileAccessImpl.setPastis(new Pastis());

        FileAccessImpl dir = new FileAccessImpl("/docs", "dc");
        FileAccessImpl file = new FileAccessImpl(dir, "hello.txt", "rw");
        file.write("Hello, Pastis!".getBytes());
        file.seek(0);
        byte[] data = new byte[(int) file.size()];
        file.read(data);
        file.close();
        System.out.println("read: " + new String(data));

        String[] names = dir.listFiles();
        for (int i = 0; i < names.length; ++i)
            System.out.println("/docs/" + names[i]);
    }
}
