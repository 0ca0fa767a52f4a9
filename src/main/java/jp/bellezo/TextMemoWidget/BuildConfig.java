package jp.bellezo.TextMemoWidget;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
