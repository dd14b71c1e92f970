package org.apache.android.yoondiska;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
