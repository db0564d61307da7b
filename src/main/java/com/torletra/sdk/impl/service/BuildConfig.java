package com.torletra.sdk.impl.service;

public final class BuildConfig {
}
