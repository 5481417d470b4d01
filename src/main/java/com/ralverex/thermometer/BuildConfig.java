package com.ralverex.thermometer;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
