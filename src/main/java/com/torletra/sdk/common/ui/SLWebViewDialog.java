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

/**
 * Dialog that shows a url in a WebView, with a title bar, a history back button and a close
 * button.
 */
public class SLWebViewDialog extends Dialog {

    private final WebView web_view;
    private final ImageButton btn_back;
    private final TextView tv_title;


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
                    if (!web_view.canGoBack()){
                        return false;
                    }
                    // One press goes back one page, on its key up.
                    if (KeyEvent.ACTION_UP == keyEvent.getAction()) {
                        web_view.goBack();
                    }
                    return true;
                }
                // Keys other than back are left to the dialog.
                return false;
            }
        });

        btn_back = findViewById(R.id.btn_back);

        tv_title = findViewById(R.id.tv_title);

        web_view = findViewById(R.id.web_view);
        // JavaScript, script-opened windows and DOM storage are enabled for the loaded pages.
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        web_view.getSettings().setDomStorageEnabled(true);

        web_view.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The back button is refreshed only when a load completes, and shown only while
                // history exists.
                if (newProgress >= 100 ) {
                    btn_back.setVisibility(web_view.canGoBack() ? View.VISIBLE : View.INVISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String page_title) {
                // An empty page title keeps the current title.
                if(!TextUtils.isEmpty(page_title)){
                    tv_title.setText(page_title);
                }
            }
        });

        // A plain WebViewClient keeps link navigation inside this WebView instead of an external
        // browser.
        web_view.setWebViewClient(new WebViewClient());

        btn_back.setOnClickListener(view -> {
            if(web_view.canGoBack()) {
                web_view.goBack();
            }
        });

        findViewById(R.id.btn_i_know)
                .setOnClickListener(view -> dismiss());
    }

    /**
     * url and title are set before show because onCreate, which reads them, runs on the first
     * show.
     */
    public static void forward(Context context, String url, String title){
        SLWebViewDialog dialog = new SLWebViewDialog(context);
        dialog.url = url;
        dialog.title = title;
        dialog.show();
    }

    @Override
    public void dismiss() {
        // The WebView is destroyed after closing, so an instance is used for one display only.
        super.dismiss();
        if(web_view != null) {
            web_view.stopLoading();
            web_view.removeAllViews();
            web_view.destroy();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!TextUtils.isEmpty(title)){
            tv_title.setText(title);
        }
        web_view.loadUrl(url);
    }
}
