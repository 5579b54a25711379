package fr.raldario.thuit;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "fr.raldario.inoviepad";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "INOVIEPad";
  public static final int VERSION_CODE = 10000226;
  public static final String VERSION_NAME = "6.1.5";
  public static final String VERSION_DISPLAY = "6.1.5";
  public static final String LABORATORY = "";
  public static final String URL = "https://%1$s.sample-service.example";
  public static final String LOGIN = "";
  public static final String PASSWORD = "";
}
