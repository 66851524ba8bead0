package com.qualcomm.qdiscoverysdk;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
