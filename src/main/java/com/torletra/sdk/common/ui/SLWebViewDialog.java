/*
 * Dialog hosting a WebView page with a title bar, an in-page back button and an acknowledge
 * button. The constructor inflates and wires the views, forward sets url and title on a new
 * instance and shows it, and onCreate, run on that show, applies the title and starts loading.
 * dismiss stops and destroys the WebView, so forward makes a new dialog for each call.
 */
package com.torletra.sdk.common.ui;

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
import android.widget.TextView;

import com.torletra.sdk.common.R;

public class SLWebViewDialog extends Dialog {

    private final WebView webView;
    private final ImageButton backButton;
    private final TextView titleView;


    private String url;
    private String title;

    public SLWebViewDialog(Context context) {
        super(context);
        setContentView(R.layout.sl_dialog_web_view);

        // Back key walks the web history; only lets the dialog handle it when there is none
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    if (!webView.canGoBack()){
                        return false;
                    }
                    // One press goes back one page, on its key up.
                    if (KeyEvent.ACTION_UP == keyEvent.getAction()) {
                        webView.goBack();
                    }
                    return true;
                }
                // Keys other than back are left to the dialog.
                return false;
            }
        });

        backButton = findViewById(R.id.btn_back);

        titleView = findViewById(R.id.tv_title);

        webView = findViewById(R.id.web_view);
        // JavaScript, script-opened windows and DOM storage are enabled so pages relying on them
        // work inside the dialog.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Once a load reaches 100 the history is checked again; INVISIBLE rather than GONE
                // keeps the title bar layout from shifting.
                if (newProgress >= 100 ) {
                    backButton.setVisibility(webView.canGoBack() ? View.VISIBLE : View.INVISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // Empty page titles are ignored, so the title passed to forward stays until the
                // page supplies one.
                if(!TextUtils.isEmpty(pageTitle)){
                    titleView.setText(pageTitle);
                }
            }
        });

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app.
        webView.setWebViewClient(new WebViewClient());

        backButton.setOnClickListener(view -> {
            if(webView.canGoBack()) {
                webView.goBack();
            }
        });

        // btn_i_know closes the dialog, which also tears down the WebView through the dismiss
        // override.
        findViewById(R.id.btn_i_know)
                .setOnClickListener(view -> dismiss());
    }

    public static void forward(Context context, String url, String title){
        SLWebViewDialog dialog = new SLWebViewDialog(context);
        dialog.url = url;
        dialog.title = title;
        dialog.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if(webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
        // url must already be set, which forward does before show triggers this method.
        webView.loadUrl(url);
    }
}
