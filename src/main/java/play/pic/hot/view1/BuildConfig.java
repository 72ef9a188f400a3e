package play.pic.hot.view1;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
