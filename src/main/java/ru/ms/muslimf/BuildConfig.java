package ru.ms.muslimf;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
