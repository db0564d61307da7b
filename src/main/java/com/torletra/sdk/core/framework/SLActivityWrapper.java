/*
 * Static relay from a host activity's lifecycle and input overrides to ActivityEventManager,
 * tagging each with its Event. The host must call the matching method from each override it wants
 * observed; none of these methods does anything else. Callback arguments are passed on as varargs
 * in their original order, so observers read them by position.
 */
package com.torletra.sdk.core.framework;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.torletra.sdk.core.event.ActivityEventManager;
import com.torletra.sdk.core.event.ActivityEventObserver;

/**
 * SLActivityWrapper
 */
public final class SLActivityWrapper {

	/**
	 * Observers receive params as requestCode, resultCode, data, with the two ints autoboxed to
	 * Integer.
	 */
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		ActivityEventManager.getInstance()
			.onActivityEvent(activity, ActivityEventObserver.Event.ON_ACTIVITY_RESULT, requestCode, resultCode, data);
	}

	public static void onBackPressed(Activity activity) {
		ActivityEventManager.getInstance()
			.onActivityEvent(activity, ActivityEventObserver.Event.ON_BACK_PRESSED);
	}

	/**
	 * params[0] is the new Configuration.
	 */
	public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
		ActivityEventManager.getInstance()
			.onActivityEvent(activity, ActivityEventObserver.Event.ON_CONFIGURATION_CHANGED, newConfig);
	}

	/**
	 * Sends ON_DESTROY with no params; the wrapper itself keeps no state to release.
	 */
	public static void onDestroy(Activity activity) {
		ActivityEventManager.getInstance()
			.onActivityEvent(activity, ActivityEventObserver.Event.ON_DESTROY);
	}

	/**
	 * params[0] is the new Intent delivered to the activity.
	 */
	public static void onNewIntent(Activity activity, Intent newIntent) {
		ActivityEventManager.getInstance()
			.onActivityEvent(activity, ActivityEventObserver.Event.ON_NEW_INTENT, newIntent);
	}

	public static void onPause(Activity activity) {
		ActivityEventManager.getInstance()
			.onActivityEvent(activity, ActivityEventObserver.Event.ON_PAUSE);
	}

	/**
	 * params are requestCode, permissions, grantResults in that order, with requestCode boxed.
	 */
	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		ActivityEventManager.getInstance()
			.onActivityEvent(activity, ActivityEventObserver.Event.ON_REQUEST_PERMISSIONS_RESULT, requestCode, permissions, grantResults);
	}

	public static void onRestart(Activity activity) {
		ActivityEventManager.getInstance()
			.onActivityEvent(activity, ActivityEventObserver.Event.ON_RESTART);
	}

	public static void onResume(Activity activity) {
		ActivityEventManager.getInstance()
			.onActivityEvent(activity, ActivityEventObserver.Event.ON_RESUME);
	}

	public static void onStart(Activity activity) {
		ActivityEventManager.getInstance()
			.onActivityEvent(activity, ActivityEventObserver.Event.ON_START);
	}

	public static void onStop(Activity activity) {
		ActivityEventManager.getInstance()
			.onActivityEvent(activity, ActivityEventObserver.Event.ON_STOP);
	}

	/**
	 * params[0] is hasFocus boxed as a Boolean.
	 */
	public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
		ActivityEventManager.getInstance()
			.onActivityEvent(activity, ActivityEventObserver.Event.ON_WINDOW_FOCUS_CHANGED, hasFocus);
	}
}
