/*
 * Keeps SDK-wide state for one process. Engine calls onApplicationCreate first, which stores the
 * Application, reads the asset config and has PluginManager load and start the listed plugins;
 * onActivityCreate then records the launch activity, resolves game info, sets the callback and
 * initialises HttpClient and the plugins for that activity. Plugins report through
 * onActionCallback, which queues results until a callback exists. Both config files are read
 * lazily and cached once parsed.
 */
package com.torletra.sdk.core;

import android.app.Activity;
import android.app.Application;

import com.torletra.sdk.common.AppContext;
import com.torletra.sdk.common.entity.SLGameInfo;
import com.torletra.sdk.common.json.JsonBean;
import com.torletra.sdk.common.log.Logger;
import com.torletra.sdk.common.network.HttpClient;
import com.torletra.sdk.core.entity.LocalConfig;
import com.torletra.sdk.core.entity.SdkConfig;
import com.torletra.sdk.core.framework.SLCallback;
import com.torletra.sdk.core.framework.entity.SLActionResult;
import com.torletra.sdk.core.plugin.PluginManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Director
 *
 */
public final class Director {

	/**
	 * The volatile field plus the second check inside the lock ensure only one instance is built
	 * across threads.
	 */
	public static Director getInstance() {
		if (sInstance == null) {
			synchronized (Director.class) {
				if (sInstance == null) {
					sInstance = new Director();
				}
			}
		}
		return sInstance;
	}

	private Director() {}

	private static volatile Director sInstance;

	private boolean debugging;
	private Application application;

	/**
	 * Weak so this process-long singleton does not keep a finished activity alive; getInitActivity
	 * then returns null.
	 */
	private WeakReference<Activity> initActivityWeakReference;
	private SLCallback callback;
	private List<SLActionResult> actionResults;

	private LocalConfig localConfig;
	private SdkConfig sdkConfig;

	public Application getApplication() {
		return application;
	}

	public Activity getInitActivity() {
		if (initActivityWeakReference != null) {
			return initActivityWeakReference.get();
		}
		return null;
	}

	public LocalConfig getLocalConfig() {
		// Returns null before onApplicationCreate, when files/SLSdk/config.json is absent, or when
		// reading or parsing fails; the field stays null then, so the next call retries.
		if (null == localConfig && null != application) {
			File file = new File(application.getFilesDir() + File.separator + Constant.SDK_NAME + File.separator + "config.json");
			if (file.exists()) {
				try (InputStream is = new FileInputStream(file)) {
					byte[] bytes = new byte[is.available()];
					is.read(bytes);
					localConfig = JsonBean.from(new String(bytes), LocalConfig.class);
				} catch (Exception ignored) {}
			}
		}
		return localConfig;
	}

	/**
	 * Reads assets/torletra_sdk/config.json once and caches it. The application must already be
	 * set. On an IO or JSON error it returns null and tries again on the next call.
	 */
	private SdkConfig getSdkConfig() {
		if (null == sdkConfig) {
			try {
				InputStream is = application.getAssets().open("torletra_sdk/config.json");
				byte[] bytes = new byte[is.available()];
				is.read(bytes);
				is.close();
				sdkConfig = JsonBean.from(new JSONObject(new String(bytes)), SdkConfig.class);
			} catch (IOException | JSONException e) {
				e.printStackTrace();
			}
		}
		return sdkConfig;
	}

	public boolean isDebugging() {
		return debugging;
	}

	/**
	 * Example: results A and B arrive before any callback is set and are queued; when C arrives
	 * after setCallback, the callback gets A, B, then C and the queue is emptied.
	 */
	public void onActionCallback(int pluginId, int actionId, Object data) {
		SLActionResult actionResult = new SLActionResult(pluginId, actionId, data);
		if (callback != null) {
			if (actionResults != null && !actionResults.isEmpty()) {
				for (SLActionResult queuedResult : actionResults) {
					callback.onResult(queuedResult);
				}
				actionResults.clear();
			}
			callback.onResult(actionResult);
		} else {
			if (actionResults == null) {
				actionResults = new ArrayList<>();
			}
			actionResults.add(actionResult);
		}
	}

	public void onActivityCreate(Activity activity, SLGameInfo gameInfo, SLCallback callback) {
		initActivityWeakReference = new WeakReference<>(activity);

		// An explicit gameInfo takes priority over game_info in the asset config; with neither,
		// startup fails with a runtime exception.
		if (null == gameInfo) {
			if (getSdkConfig().getGameInfo() == null) {
				throw new RuntimeException("SDK初始化失败，未配置游戏信息");
			}
			gameInfo = getSdkConfig().getGameInfo();
		}
		Logger.i(String.format("SDK初始化信息，GameId:%s ClientId:%s SubChannelId:%s", gameInfo.getGameId(), gameInfo.getClientId(), gameInfo.getSubChannelId()));
		AppContext.getInstance().setGameInfo(gameInfo);

		// Replaces any callback given earlier through setCallback.
		this.callback = callback;

		HttpClient.getInstance().init(activity);
		PluginManager.getInstance().onActivityCreate(activity);
	}

	public void onApplicationCreate(Application application) {
		this.application = application;
		SdkConfig sdkConfig = getSdkConfig();
		// Plugin setup cannot go on without a config listing at least one plugin, so startup fails
		// fast here.
		if (null == sdkConfig || null == sdkConfig.getPluginConfigs() || sdkConfig.getPluginConfigs().isEmpty()) {
			throw new RuntimeException("读取SDK配置失败，请检查Assets下配置文件");
		}
		PluginManager.getInstance().loadAll(sdkConfig.getPluginConfigs());
		PluginManager.getInstance().onApplicationCreate(application);
	}

	public void setCallback(SLCallback callback) {
		this.callback = callback;
	}

	public void setDebugging(boolean debugging) {
		this.debugging = debugging;
	}
}
