package cn.dorridex.machine;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
