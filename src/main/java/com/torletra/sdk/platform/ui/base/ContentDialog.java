/*
 * Base for the SDK's framed dialogs: onCreate installs a shared layout with a title, a back button
 * and a close button, and subclasses inflate their own layout into its content area. The title and
 * the button visibility can be set before the views exist; they are stored in fields and applied
 * in onCreate. Each created dialog registers with DialogManager and unregisters in dismiss, so
 * DialogManager.dismissAll can reach it.
 */
package com.torletra.sdk.platform.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torletra.sdk.common.callback.Callback;
import com.torletra.sdk.platform.R;
import com.torletra.sdk.platform.ui.DialogManager;

/**
 * 对话框基类
 * 不能点击对话框外部消失窗口，不能点击返回键隐藏窗口
 */
public class ContentDialog extends ThemedDialog {

    public FrameLayout contentLayout;
    public TextView titleView;
    public ImageButton closeButton;
    public ImageButton backButton;
    /**
     * Kept so that a title set before onCreate is shown once titleView exists. The same applies to
     * the two hidden flags below.
     */
    public String title;
    public boolean closeHidden;
    public boolean backHidden;
    /**
     * Runs only on the close path (closeWithCallback), after the dialog is dismissed. The back
     * button and a plain dismiss skip it.
     */
    public Callback<Void> closeCallback;

    /**
     * Bound to the looper of the thread that builds the dialog. onStop clears and nulls it, so any
     * caller must check for null before posting.
     */
    public Handler handler = new Handler();

    public ContentDialog(Context context) {
        this(context, R.style.SLPDialog);
    }

    public ContentDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates into contentLayout, which onCreate sets, so a subclass calls this only after
        // super.onCreate.
        View.inflate(getContext(), layoutResID, contentLayout);
    }

    @Override
    public void setTitle(int titleId) {
        setTitleText(getContext().getString(titleId));
    }

    public void setTitleText(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    // 参数为 true 时隐藏关闭按钮
    public void setCloseHidden(boolean hidden) {
        this.closeHidden = hidden;
        if (closeButton != null) {
            closeButton.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        }
    }

    // 参数为 true 时隐藏返回按钮
    public void setBackHidden(boolean hidden) {
        this.backHidden = hidden;
        if (backButton != null) {
            backButton.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Dismisses first and then notifies, so the callback runs with the dialog already
     * unregistered.
     */
    public void closeWithCallback() {
        dismiss();
        if (closeCallback != null) {
            closeCallback.onResult(null);
        }
    }

    public void dismissDialog() {
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removes this dialog from DialogManager so its weak entry does not outlive the window.
        DialogManager.getInstance().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // Calls the Dialog version because this class's override inflates into contentLayout,
        // which is still null at this point.
        super.setContentView(R.layout.slp_dialog_base);
        contentLayout = findViewById(R.id.layout_content);
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this::onBackClick);
        // Reapplies a flag stored before the button existed. The close button is handled the same
        // way below.
        setBackHidden(backHidden);
        titleView = findViewById(R.id.tv_title);
        // An empty title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        closeButton = findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this::onCloseClick);
        setCloseHidden(closeHidden);

        DialogManager.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Null after a first stop, so a second stop skips this block.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private void onBackClick(View view) {
        dismissDialog();
    }

    private void onCloseClick(View view) {
        closeWithCallback();
    }
}
