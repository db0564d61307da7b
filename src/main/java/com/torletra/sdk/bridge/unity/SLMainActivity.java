/*
 * Hosts the Unity player and ties the SDK into its lifecycle. onCreate hands this activity to
 * SLBridge, which stores it and starts SDK initialization. Every other override runs Unity's own
 * handling first and then passes the same event and arguments to SLActivityWrapper. This covers
 * lifecycle, focus, back press, new intent, configuration, activity result and permission events.
 */
package com.torletra.sdk.bridge.unity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.torletra.sdk.core.framework.SLActivityWrapper;
import com.unity3d.player.UnityPlayerActivity;

public final class SLMainActivity extends UnityPlayerActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the Unity player exists before SDK initialization starts;
        // any result that arrives before Unity registers a callback is queued by the bridge.
        SLBridge.getInstance().setup(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        SLActivityWrapper.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        SLActivityWrapper.onPause(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        SLActivityWrapper.onRestart(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        SLActivityWrapper.onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        SLActivityWrapper.onStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SLActivityWrapper.onDestroy(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SLActivityWrapper.onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The wrapper is notified after Unity's default back handling has already run.
        SLActivityWrapper.onBackPressed(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SLActivityWrapper.onNewIntent(this, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SLActivityWrapper.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding results lets SDK screens started from this activity receive their outcomes.
        SLActivityWrapper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission outcomes are forwarded so SDK permission requests made through this activity
        // complete.
        SLActivityWrapper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
