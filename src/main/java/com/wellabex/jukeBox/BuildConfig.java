package com.wellabex.jukeBox;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
