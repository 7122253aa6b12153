package in.dalvino.dz;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
