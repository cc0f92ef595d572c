package com.elranix.signfor;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
