/*
 * Dialog built around a WebView, with a title bar, an in-page back button and a close button. The
 * constructor builds every view and listener, so callers can set url and title on a new instance
 * before showing it, as showUrl does. onCreate then shows the title and loads the url. Page
 * history drives both the back key and the back button, and dismiss stops and destroys the
 * WebView.
 */
package com.torletra.sdk.platform.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torletra.sdk.platform.R;

/**
 * WebView对话框
 */
public class WebViewDialog extends Dialog {

    /**
     * Final because the constructor finds them right after setContentView, so they exist before
     * show is ever called.
     */
    public final TextView titleView;
    public final WebView webView;
    public final ImageButton backButton;

    /**
     * Read once in onCreate, so it must be set before the first show.
     */
    public String url;
    public String title;

    public WebViewDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Setting the layout in the constructor, unlike ContentDialog, lets showUrl touch
        // titleView before show.
        setContentView(R.layout.slp_dialog_web_view);
        setCanceledOnTouchOutside(true);
        // The listener reads webView only when a key arrives, by which point the constructor has
        // assigned it.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    // With no page history, false lets the dialog's default back handling run.
                    // Otherwise, true consumes both the down and the up event.
                    if (!webView.canGoBack()) {
                        return false;
                    }
                    // One press goes back one page, on its key up.
                    if (KeyEvent.ACTION_UP == event.getAction()) {
                        webView.goBack();
                    }
                    return true;
                }
                // Every key other than back is left to the dialog.
                return false;
            }
        });

        backButton = findViewById(R.id.btn_back);
        titleView = findViewById(R.id.tv_title);
        ProgressBar progressBar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.web_view);

        // Enables scripts, script-opened windows and DOM storage for the loaded pages.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides, and the back button shows only if there is a page to
                // return to. Below 100 the bar shows the percentage.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                    backButton.setVisibility(webView.canGoBack() ? View.VISIBLE : View.INVISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // An empty page title is ignored, so a title set by the caller stays.
                if (!TextUtils.isEmpty(title)) {
                    WebViewDialog.this.title = title;
                    if (titleView != null) {
                        titleView.setText(title);
                    }
                }
            }
        });
        // A plain WebViewClient makes the WebView load clicked links itself.
        webView.setWebViewClient(new WebViewClient());

        backButton.setOnClickListener(this::onBackClick);
        findViewById(R.id.btn_i_know).setOnClickListener(this::onCloseClick);
    }

    public void setTitleText(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        setTitleText(getContext().getString(titleId));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (webView != null) {
            // After destroy this WebView cannot load again, so each display needs a new
            // WebViewDialog, which is what showUrl creates.
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Repeats the title in case it was set straight on the field without setTitleText.
        if (!TextUtils.isEmpty(this.title)) {
            titleView.setText(this.title);
        }
        webView.loadUrl(this.url);
    }

    private void onBackClick(View view) {
        // Does nothing on the first page; the button is kept invisible there by onProgressChanged.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Builds a new dialog on each call, with the SLPDialog style, stores the url and title, and
     * shows it; onCreate then loads the url.
     */
    public static void showUrl(Context context, String url, String title) {
        WebViewDialog dialog = new WebViewDialog(context, R.style.SLPDialog);
        dialog.url = url;
        dialog.title = title;
        if (dialog.titleView != null) {
            dialog.titleView.setText(title);
        }
        dialog.show();
    }
}
