/*
 * Dialog whose title, message, optional embedded layout and up to three buttons (close, cancel,
 * confirm) are gathered by a Builder and applied in onCreate, which runs when the dialog is first
 * shown. Button clicks go through the abstract OnClickListener, which can veto the automatic
 * dismiss through shouldDismiss and receives a WHICH_ constant naming the button. An
 * OnViewLoadedListener is called after all views are wired, the point from which getContentView
 * and setConfirmButtonTitle have views to work with.
 */
package com.torletra.sdk.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torletra.sdk.common.R;

public final class SLAlertDialog extends Dialog {

    /**
     * Read in onCreate, so builder changes made before the first show are what the views get.
     */
    private final Builder builder;
    private View contentView;

    public SLAlertDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sl_dialog_alert);
        // Back key and outside touches never close it; only the button handlers call dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvMessage = findViewById(R.id.tv_message);
        Button btnCancel = findViewById(R.id.btn_cancel);
        View viewGap = findViewById(R.id.view_gap);
        Button btnConfirm = findViewById(R.id.btn_confirm);

        tvTitle.setText(builder.title);

        if (builder.showCloseButton) {
            ImageButton btnClose = findViewById(R.id.btn_close);
            btnClose.setVisibility(View.VISIBLE);
            // The close button dismisses first and then reports WHICH_CLOSE; its listener's
            // shouldDismiss is not consulted.
            btnClose.setOnClickListener(v -> {
                dismiss();
                if (builder.closeButtonClickListener != null) {
                    builder.closeButtonClickListener.onClick(this, WHICH_CLOSE);
                }
            });
        }

        tvMessage.setText(builder.message);
        // A zero resource id, the default, means no embedded layout and leaves contentView null.
        if (builder.contentViewResId > 0) {
            FrameLayout contentLayout = findViewById(R.id.layout_content);
            contentLayout.setVisibility(View.VISIBLE);
            // View.inflate with a non-null root attaches the layout to it and returns that root,
            // so contentView is the layout_content FrameLayout holding the inflated views.
            contentView = View.inflate(getContext(), builder.contentViewResId, contentLayout);
        }

        // The cancel button appears only after a setCancelButton call; otherwise it and the gap
        // view beside it are hidden so the confirm button stands alone.
        if (builder.showCancelButton) {
            // An empty title keeps the button text from the layout.
            if (!TextUtils.isEmpty(builder.cancelButtonTitle)) {
                btnCancel.setText(builder.cancelButtonTitle);
            }
            btnCancel.setOnClickListener(v -> {
                OnClickListener listener = builder.cancelButtonClickListener;
                if (listener == null) {
                    dismiss();
                } else {
                    // shouldDismiss is asked before onClick, so the dialog is already dismissed
                    // when onClick runs unless the listener returned false, for example to keep it
                    // open while input is checked.
                    if (listener.shouldDismiss(this)) dismiss();
                    listener.onClick(this, WHICH_CANCEL);
                }
            });
        } else {
            viewGap.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(builder.confirmButtonTitle)) {
            btnConfirm.setText(builder.confirmButtonTitle);
        }
        // Confirm is always shown; with no listener it only dismisses.
        btnConfirm.setOnClickListener(v -> {
            OnClickListener listener = builder.confirmButtonClickListener;
            if (listener == null) {
                dismiss();
            } else {
                if (listener.shouldDismiss(this)) dismiss();
                listener.onClick(this, WHICH_CONFIRM);
            }
        });

        if (builder.onViewLoadedListener != null) {
            builder.onViewLoadedListener.onViewLoaded(this);
        }
    }

    /**
     * Looks the button up on each call, so it only finds it once onCreate has set the content
     * view.
     */
    public void setConfirmButtonTitle(String confirmButtonTitle) {
        Button btnConfirm = findViewById(R.id.btn_confirm);
        btnConfirm.setText(confirmButtonTitle);
    }

    public interface OnViewLoadedListener {
        void onViewLoaded(SLAlertDialog alertDialog);
    }

    public static abstract class OnClickListener {

        public abstract void onClick(SLAlertDialog dialog, int which);

        /**
         * Returning false keeps the dialog open so the listener decides when to dismiss it.
         */
        public boolean shouldDismiss(SLAlertDialog dialog) {
            return true;
        }
    }

    public static final int WHICH_CLOSE = 0;
    public static final int WHICH_CANCEL = 1;
    public static final int WHICH_CONFIRM = 2;

    /**
     * Only collects settings; nothing is applied until the built dialog's onCreate. The int
     * overloads resolve strings through context.getString at call time.
     */
    public static class Builder {

        private final Context context;
        private String title;
        private CharSequence message;
        private int contentViewResId;
        private OnViewLoadedListener onViewLoadedListener;

        private boolean showCloseButton;
        private OnClickListener closeButtonClickListener;

        private String cancelButtonTitle;
        private OnClickListener cancelButtonClickListener;
        private boolean showCancelButton;

        private String confirmButtonTitle;
        private OnClickListener confirmButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public SLAlertDialog build() {
            return new SLAlertDialog(this);
        }


        public Builder setCancelButton(String cancelButtonTitle, OnClickListener clickListener) {
            this.cancelButtonTitle = cancelButtonTitle;
            this.cancelButtonClickListener = clickListener;
            showCancelButton = true;
            return this;
        }


        public Builder setCloseButtonClickListener(OnClickListener listener) {
            this.closeButtonClickListener = listener;
            showCloseButton = true;
            return this;
        }


        /**
         * Unlike setCancelButton, this sets no visibility flag, since confirm is always present.
         */
        public Builder setConfirmButton(String confirmButtonTitle, OnClickListener clickListener) {
            this.confirmButtonTitle = confirmButtonTitle;
            this.confirmButtonClickListener = clickListener;
            return this;
        }


        public Builder setContentView(int layoutResID) {
            this.contentViewResId = layoutResID;
            return this;
        }


        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }


        public Builder setOnViewLoadListener(OnViewLoadedListener listener) {
            this.onViewLoadedListener = listener;
            return this;
        }


        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }


        public Builder setMessage(int resId) {
            message = context.getString(resId);
            return this;
        }


        public Builder setTitle(int resId) {
            title = context.getString(resId);
            return this;
        }


        public Builder setConfirmButton(int titleResId, OnClickListener clickListener) {
            confirmButtonTitle = context.getString(titleResId);
            confirmButtonClickListener = clickListener;
            return this;
        }


        public Builder setCancelButton(int titleResId, OnClickListener clickListener) {
            cancelButtonTitle = context.getString(titleResId);
            cancelButtonClickListener = clickListener;
            showCancelButton = true;
            return this;
        }
    }
}
