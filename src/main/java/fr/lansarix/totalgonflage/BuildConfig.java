package fr.lansarix.totalgonflage;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
