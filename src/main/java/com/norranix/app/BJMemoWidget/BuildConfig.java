package com.norranix.app.BJMemoWidget;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
