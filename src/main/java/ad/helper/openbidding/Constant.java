/*
 * Supplies the SDK version sent in auth requests and set on ad entries.
 */
package ad.helper.openbidding;

public class Constant {
    private static final String SDK_VERSION = "1.0.0";

    public static String getSDKVersion() {
        return SDK_VERSION;
    }
}
