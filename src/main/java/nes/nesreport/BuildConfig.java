package nes.nesreport;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
