package com.torletra.sdk.bridge.unity;

public final class BuildConfig {}
