package lip6.pastis.result;

/**
 * Result of a write.
 */
public class WriteRes
{
}
