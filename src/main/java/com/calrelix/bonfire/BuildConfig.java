package com.calrelix.bonfire;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.calrelix.bonfire";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "0.4.5";
    public static final int VERSION_CODE = 12;
    public static final boolean NATIVE_READY = true;
    public static final boolean HAS_DS1 = true;
    public static final boolean HAS_DS2 = true;
    public static final boolean DEBUG = false;
}
