/*
 * Base launch activity that shows a full-screen splash for a number of seconds chosen by the
 * subclass, then calls onSplashEnd. When the dwell time is zero or less, or no drawable named
 * splash exists, there is no splash view and onSplashEnd runs straight from onCreate. The delayed
 * end is posted to a main-looper Handler, which onDestroy clears so a pending onSplashEnd does not
 * run after the activity is destroyed.
 */
package com.torletra.sdk.core.framework;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torletra.sdk.common.util.ResUtil;

/**
 * 启动页面
 *
 */
public abstract class SLSplashActivity extends Activity {

    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        View splashView = getSplashView();
        if (null == splashView) {
            onSplashEnd();
        } else {
            setContentView(splashView);
            handler = new Handler(getMainLooper());
            // Example: a dwell time of 3 gives a 3000 ms delay; the long literal keeps the product
            // from int overflow for large values.
            handler.postDelayed(this::onSplashEnd, splashDwellTime() * 1000L);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    public abstract int splashDwellTime();

    public abstract void onSplashEnd();

    public int splashImageViewBackgroundColor() {
        return Color.WHITE;
    }

    public ImageView.ScaleType splashImageViewScaleType() {
        return ImageView.ScaleType.CENTER;
    }

    /**
     * Subclasses may override to supply their own view; returning null skips the splash.
     */
    public View getSplashView() {
        if (splashDwellTime() <= 0)
        {
            return null;
        }

        Drawable drawable = ResUtil.getDrawable("splash");
        if (null == drawable) {
            return null;
        }

        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundColor(Color.WHITE);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(splashImageViewScaleType());
        imageView.setBackgroundColor(splashImageViewBackgroundColor());
        imageView.setImageDrawable(drawable);
        frameLayout.addView(imageView);

        return frameLayout;
    }
}
