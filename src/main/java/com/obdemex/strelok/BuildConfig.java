package com.obdemex.strelok;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
