package com.vallevo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
