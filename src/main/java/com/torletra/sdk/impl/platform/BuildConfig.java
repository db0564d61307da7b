package com.torletra.sdk.impl.platform;

public final class BuildConfig {
}
