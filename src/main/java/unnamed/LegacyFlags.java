/*
 * Reports a private static flag that starts out false.
 */
package unnamed;

@Deprecated
public class LegacyFlags {

    private static boolean usePhenotypeFlags = false;

    public static boolean isEnabled() {
        return usePhenotypeFlags;
    }

}
