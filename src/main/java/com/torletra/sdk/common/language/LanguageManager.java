/*
 * Process-wide singleton that tracks the app's display language, persists the chosen code through
 * SPUtil, and pushes its Locale into the application resources. init must run first: it stores the
 * application context and reapplies the saved language, and both getLanguage and setLanguage use
 * that context. setLanguage stores the Locale, applies it, persists it and notifies listeners.
 * attachBaseContext lets a context on N or later take the same Locale. Only codes in the
 * supportedLanguages map are accepted, and the constructor registers just Traditional Chinese.
 */
package com.torletra.sdk.common.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.torletra.sdk.common.util.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class LanguageManager {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile LanguageManager sInstance;

    private final String SP_KEY_LANGUAGE = "sl_language";
    /**
     * Keys are Languages codes, and lookups compare them case-insensitively.
     */
    private final Map<String, Locale> supportedLanguages = new HashMap<>();
    private List<OnChangedListener> onChangedListeners;
    /**
     * Null until setLanguage succeeds, and while null attachBaseContext returns its context
     * unchanged.
     */
    private Locale currentLocale;
    private String defaultLanguage = Languages.TRADITIONAL_CHINESE;
    /**
     * Cache for getLanguage. setLanguage resets it to null, so the next call derives it again from
     * the updated configuration.
     */
    private String currentLanguage;
    private Context applicationContext;

    private LanguageManager() {
        supportedLanguages.put(Languages.TRADITIONAL_CHINESE, Locale.TRADITIONAL_CHINESE);
    }

    public static LanguageManager getInstance() {
        if (sInstance == null) {
            synchronized (LanguageManager.class) {
                if (sInstance == null) {
                    sInstance = new LanguageManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Matching ignores case, so "ZH_tw" resolves to Locale.TRADITIONAL_CHINESE. Returns null for
     * any unregistered code.
     */
    private Locale getLocale(String language) {
        for (String lang : supportedLanguages.keySet()) {
            if (lang.equalsIgnoreCase(language)) {
                return supportedLanguages.get(lang);
            }
        }
        return null;
    }

    private boolean isLanguageSupported(String language) {
        for (String lang : supportedLanguages.keySet()) {
            if (lang.equalsIgnoreCase(language)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates the list on first use, and a listener that is already registered is not added twice.
     */
    public void addChangedListener(OnChangedListener listener) {
        if (listener == null) {
            return;
        }
        if (onChangedListeners == null) {
            onChangedListeners = new ArrayList<>();
        }
        if (!onChangedListeners.contains(listener)) {
            onChangedListeners.add(listener);
        }
    }

    /**
     * Below N, or before any language is set, the context passes through unchanged.
     */
    public Context attachBaseContext(Context context) {
        if (currentLocale == null) {
            return context;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            configuration.setLocale(currentLocale);
            configuration.setLocales(new LocaleList(currentLocale));
            context = context.createConfigurationContext(configuration);
        }
        return context;
    }

    /**
     * Reads the application context's configuration locale, so init must have run.
     */
    public String getLanguage() {
        if (TextUtils.isEmpty(currentLanguage)) {
            Resources resources = applicationContext.getResources();
            Configuration configuration = resources.getConfiguration();
            Locale locale = configuration.locale;

            currentLanguage = defaultLanguage;
            // With a "zh" system language, the first iteration always breaks and the tag alone
            // decides. For example, "zh-Hans-CN" gives SIMPLIFIED_CHINESE even though that code is
            // not registered. Otherwise an entry matches on the language part only, and with no
            // match or an empty map the default stays.
            for (Map.Entry<String, Locale> entry : supportedLanguages.entrySet()) {
                // Chinese system locales are mapped by script or region tag
                if ("zh".equalsIgnoreCase(locale.getLanguage())) {
                    // Below Lollipop the tag is empty, so every Chinese locale lands in the final
                    // branch as Traditional.
                    String languageTag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? locale.toLanguageTag() : "";
                    if (languageTag.startsWith("zh-Hans") || languageTag.equalsIgnoreCase("zh-CN")) {
                        currentLanguage = Languages.SIMPLIFIED_CHINESE;
                        break;
                    } else if (languageTag.startsWith("zh-Hant") || languageTag.equalsIgnoreCase("zh-TW")) {
                        currentLanguage = Languages.TRADITIONAL_CHINESE;
                        break;
                    } else {
                        currentLanguage = Languages.TRADITIONAL_CHINESE;
                        break;
                    }
                }

                // Only the bare language is compared, so "en-GB" would match an entry whose Locale
                // language is "en".
                if (entry.getValue().getLanguage().equalsIgnoreCase(locale.getLanguage())) {
                    currentLanguage = entry.getKey();
                    break;
                }
            }
        }
        return currentLanguage;
    }

    /**
     * The order follows HashMap iteration and is not fixed.
     */
    public String[] getSupportedLanguages() {
        return supportedLanguages.keySet().toArray(new String[0]);
    }

    /**
     * Only the first call has any effect; later calls are ignored even with a different context.
     * An empty or unsupported saved value leaves the state untouched.
     */
    public void init(Context context) {
        if (applicationContext != null) {
            return;
        }

        applicationContext = context.getApplicationContext();
        setLanguage(SPUtil.standard().getString(SP_KEY_LANGUAGE));
    }

    public void removeChangedListener(OnChangedListener listener) {
        if (listener == null) {
            return;
        }
        if (onChangedListeners != null) {
            onChangedListeners.remove(listener);
        }
    }

    /**
     * Unregistered codes are ignored, and an accepted code is stored with the caller's casing.
     */
    public void setDefaultLanguage(String language) {
        if (isLanguageSupported(language)) {
            this.defaultLanguage = language;
        }
    }

    /**
     * Empty or unregistered codes return silently. The cache and Locale are updated before
     * persisting and notifying, so a listener that calls getLanguage sees the new state.
     */
    public void setLanguage(String language) {
        if (TextUtils.isEmpty(language)) {
            return;
        }

        Locale locale = getLocale(language);
        if (locale == null) {
            return;
        }

        currentLanguage = null;
        currentLocale = locale;
        SPUtil.standard().set(SP_KEY_LANGUAGE, language);

        Resources resources = applicationContext.getResources();
        Configuration configuration = resources.getConfiguration();
        // On N and later the locale list is set too; from JELLY_BEAN_MR1 setLocale is used, and
        // older versions assign the public field directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
            configuration.setLocales(new LocaleList(locale));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(locale);
            } else {
                configuration.locale = locale;
            }
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        if (onChangedListeners != null && !onChangedListeners.isEmpty()) {
            for (OnChangedListener listener : onChangedListeners) {
                // Listeners receive the code as passed in, including its original casing.
                listener.onChanged(language);
            }
        }
    }

    public interface OnChangedListener {

        void onChanged(String language);
    }
}
