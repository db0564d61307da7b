/*
 * Static entry point that games call into the SDK. Device, game-info and version queries go
 * straight to their singletons. init checks the activity, may raise log verbosity from the local
 * config, and then hands off to the Director. Language and debug switches go to LanguageManager,
 * the Director and the Logger. No state is kept here; all of it lives in the singletons it
 * reaches.
 */
package com.torletra.sdk.core.framework;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.torletra.sdk.common.AppContext;
import com.torletra.sdk.common.entity.SLGameInfo;
import com.torletra.sdk.common.language.LanguageManager;
import com.torletra.sdk.common.log.Logger;
import com.torletra.sdk.common.util.DeviceUtil;
import com.torletra.sdk.core.Constant;
import com.torletra.sdk.core.Director;
import com.torletra.sdk.core.entity.LocalConfig;

/**
 * SDK 入口类，主要用于初始化和切换调试模式
 *
 */
@SuppressWarnings("unused")
public final class TorleTraSdk {

    /**
     * 获取当前设备的唯一标识
     *
     * @return 设备的唯一标识
     */
    public static String getDeviceId() {
        return DeviceUtil.getInstance().getDeviceId();
    }

    /**
     * 获取 OAID
     *
     * @return OAID
     */
    public static String getOaid() {
        return DeviceUtil.getInstance().getOaid();
    }

    /**
     * 获取游戏信息
     *
     * @return 游戏信息
     * @see com.torletra.sdk.common.AppContext#getGameInfo()
     */
    public static SLGameInfo getGameInfo() {
        return AppContext.getInstance().getGameInfo();
    }

    /**
     * 返回当前 SDK 版本
     *
     * @return 当前 SDK 版本
     */
    public static String getVersion() {
        return Constant.getSdkVersion();
    }

    /**
     * SDK 初始化，需要在游戏的入口 Activity 的 onCreate 方法中进行初始化
     *
     * @param activity Activity
     * @param gameInfo 游戏信息
     * @param callback 初始化结果回调
     */
    public static void init(Activity activity, SLGameInfo gameInfo, SLCallback callback) {
        // A null activity fails fast with an exception, before any logging change or Director
        // call.
        if (activity == null) {
            throw new IllegalArgumentException("初始化失败，activity为空");
        }
        // The local config check runs only when debugging is off, so an earlier setDebugging(true)
        // keeps its VERBOSE level instead of being lowered to DEBUG here.
        if (!Director.getInstance().isDebugging()) {
            LocalConfig localConfig = Director.getInstance().getLocalConfig();
            if (localConfig != null && localConfig.isLogEnabled()) {
                Logger.w("已强制开启调试日志");
                Logger.getLog().setPriority(Log.DEBUG);
            }
        }
        Director.getInstance().onActivityCreate(activity, gameInfo, callback);
    }

    /**
     * 设置语言
     */
    public static void setLanguage(String language) {
        // TextUtils.isEmpty covers both null and the empty string; either case is logged and the
        // current language is left unchanged.
        if (TextUtils.isEmpty(language)) {
            Logger.e("设置语言失败，参数language为空");
            return;
        }
        LanguageManager.getInstance().setLanguage(language);
    }

    /**
     * 返回支持的语言
     *
     * @return 支持的语言
     */
    public static String[] getSupportedLanguages() {
        return LanguageManager.getInstance().getSupportedLanguages();
    }

    /**
     * 设定调试模式
     *
     * @param debugging 是否为调试模式（true：调试模式；false：非调试模式）
     * @see com.torletra.sdk.core.Director#setDebugging(boolean)
     */
    public static void setDebugging(boolean debugging) {
        Director.getInstance().setDebugging(debugging);
        // Priority follows the flag: true gives VERBOSE and false gives INFO, which also replaces
        // any DEBUG level that init forced from the local config.
        Logger.getLog().setPriority(debugging ? Log.VERBOSE : Log.INFO);
    }

    /**
     * 语言
     */
    public static final class Language {
        public static final String SIMPLIFIED_CHINESE = "zh_CN";
        public static final String ENGLISH = "en";
    }

}
