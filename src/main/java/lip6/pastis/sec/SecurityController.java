package lip6.pastis.sec;

import java.security.KeyPairGenerator;
import java.security.Signature;

/**
 * Keeps the specification of mutable block signatures.
 */
public final class SecurityController
{
    /** Accepted specification TYPE:KEYLENGTH:DIGEST; empty: signatures disabled */
    private static String signatureSpecification = "";

    /**
     * Accepts "" (no signature) or TYPE:KEYLENGTH:DIGEST when java.security offers a TYPE key
     * pair generator for that length and a DIGESTwithTYPE signature.
     *
     * @param specification the signature specification
     * @return whether it was accepted
     */
    public static boolean setSignatureSpecification(String specification)
    {
        if (specification.length() != 0) {
            String[] parts = specification.split(":");
            if (parts.length != 3)
                return false;
            try {
                KeyPairGenerator.getInstance(parts[0]).initialize(Integer.parseInt(parts[1]));
                Signature.getInstance(parts[2] + "with" + parts[0]);
            } catch (Exception e) {
                return false;
            }
        }
        signatureSpecification = specification;
        return true;
    }
}
