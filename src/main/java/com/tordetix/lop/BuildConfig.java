package com.tordetix.lop;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
