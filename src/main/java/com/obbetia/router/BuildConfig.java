package com.obbetia.router;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
