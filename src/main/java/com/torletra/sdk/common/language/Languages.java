package com.torletra.sdk.common.language;

/**
 * Codes used as LanguageManager keys. Only TRADITIONAL_CHINESE is registered as supported.
 */
public final class Languages {

    public static final String TRADITIONAL_CHINESE = "zh_TW";
    public static final String SIMPLIFIED_CHINESE = "zh_CN";
    public static final String ENGLISH = "en";
    public static final String THAI = "th";
    public static final String INDONESIAN = "id";
}
