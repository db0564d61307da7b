/*
 * Startup entry point: stores the Application in AppContext, initialises languages, then hands off
 * to Director, which loads and starts the configured plugins.
 */
package com.torletra.sdk.core;

import android.app.Application;

import com.torletra.sdk.common.AppContext;
import com.torletra.sdk.common.language.LanguageManager;

/**
 * Engine
 */
public final class Engine {

	/**
	 * 启动
	 *
	 * @param application Application
	 */
	public static void start(Application application) {
		AppContext.getInstance().setApplication(application);
		LanguageManager.getInstance().init(application);
		Director.getInstance().onApplicationCreate(application);
	}
}
