/*
 * Compile-time constants for the library package name, a millisecond timeout, a default tag and
 * build flags, kept in a final class of static fields.
 */
package ads;

public final class AdConfig {

    @Deprecated public static final String LEGACY_PACKAGE = "com.ss.lib_ads";
    public static final  String LIBRARY_PACKAGE      = "com.ss.lib_ads";
    public static final int    TIMEOUT_MS           = 2000;
    public static final String DEFAULT_TAG          = "";

    public static final String VERSION_NAME = "2.0.00";

    public static final boolean RELEASE_FLAG = false;
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
}
