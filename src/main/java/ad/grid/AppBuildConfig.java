/*
 * Fixed compile-time values for a release build: application id, version code 120 and name, build
 * type, environment, and flags with debug and debug logging off.
 */
package ad.grid;

/**
 * Build configuration constants.
 */
public final class AppBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.abs.packs.workout.fit";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
  public static final int VERSION_CODE = 120;
  public static final String VERSION_NAME = "1.0.4";
  public static final boolean DEBUG_LOG = false;
  public static final String ENV = "prod";
}
