/*
 * Dialog whose one-argument constructor applies the SLPDialog style; the two-argument form passes
 * any theme through to Dialog.
 */
package com.torletra.sdk.platform.ui.base;

import android.app.Dialog;
import android.content.Context;

import com.torletra.sdk.platform.R;

/**
 * 默认使用 SLPDialog 主题的对话框
 */
public class ThemedDialog extends Dialog {

    public ThemedDialog(Context context) {
        this(context, R.style.SLPDialog);
    }

    public ThemedDialog(Context context, int theme) {
        super(context, theme);
    }
}
