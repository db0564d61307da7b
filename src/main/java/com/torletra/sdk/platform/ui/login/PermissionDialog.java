/*
 * Explains the permissions the SDK uses in a horizontal list. On confirmation it requests, through
 * XXPermissions, those entries flagged applyNow, and reports completion to a Boolean callback at
 * most once. The callback gets true whether the request is granted or denied, and at once when no
 * Activity is available. PermissionResultCallback and the no-Activity branch both go through the
 * callbackCalled flag while holding the dialog's monitor. Confirming also records in shared
 * preferences that the dialog was shown, emits a permission_confirm event and dismisses the
 * dialog.
 */
package com.torletra.sdk.platform.ui.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.XXPermissions;
import com.torletra.sdk.common.callback.Callback;
import com.torletra.sdk.common.util.ResUtil;
import com.torletra.sdk.common.util.SPUtil;
import com.torletra.sdk.platform.R;
import com.torletra.sdk.platform.common.CallbackDispatcher;
import com.torletra.sdk.platform.common.PlatformHolder;
import com.torletra.sdk.platform.entity.PermissionInfo;
import com.torletra.sdk.platform.framework.callback.OnEventListener;
import com.torletra.sdk.platform.ui.base.ContentDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限弹框
 */
public final class PermissionDialog extends ContentDialog {
    public final Callback<Boolean> callback;
    /**
     * Read and written only while synchronized on this dialog; once set, later deliveries do
     * nothing.
     */
    public boolean callbackCalled;
    /**
     * List order is the display order in the horizontal list.
     */
    public final List<PermissionInfo> permissionItems = new ArrayList<>();

    public PermissionDialog(Context context, Callback<Boolean> callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slp_dialog_permission);
        initView();
    }

    public final void initView() {
        setBackHidden(true);
        setCloseHidden(true);

        PermissionInfo item = new PermissionInfo(Manifest.permission.READ_PHONE_STATE,
                R.drawable.slp_device,
                ResUtil.getString("slp_permission_device"),
                ResUtil.getString("slp_permission_device_desc"),
                true);
        this.permissionItems.add(item);

        item = new PermissionInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                R.drawable.slp_storage,
                ResUtil.getString("slp_permission_storage"),
                ResUtil.getString("slp_permission_storage_desc"),
                false);
        this.permissionItems.add(item);

        // This entry repeats WRITE_EXTERNAL_STORAGE with its own icon and text; onConfirmClick
        // removes repeats, so a permission is requested once even when it appears more than once.
        item = new PermissionInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                R.drawable.slp_photo,
                ResUtil.getString("slp_permission_photo"),
                ResUtil.getString("slp_permission_photo_desc"),
                false);
        this.permissionItems.add(item);

        RecyclerView listView = findViewById(R.id.rv_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        listView.setLayoutManager(linearLayoutManager);
        // The adapter copies the list into its own, so entries added after this line would not
        // appear.
        PermissionAdapter adapter = new PermissionAdapter(this.permissionItems);
        listView.setAdapter(adapter);

        findViewById(R.id.btn_i_know).setOnClickListener(this::onConfirmClick);
    }

    private void onConfirmClick(View view) {
        List<String> permissions = new ArrayList<>();
        // Skips entries not flagged applyNow and permissions already collected, keeping the first
        // occurrence in list order.
        for (PermissionInfo info : this.permissionItems) {
            if (!info.applyNow || permissions.contains(info.permission)) {
                continue;
            }
            permissions.add(info.permission);
        }
        Activity activity = PlatformHolder.instance.getActivity();
        if (activity != null) {
            // Results arrive in PermissionResultCallback, which calls notifyResultOnce on this
            // dialog.
            XXPermissions.with(activity)
                    .permission(permissions)
                    .request(new PermissionResultCallback(this));
        } else {
            // No request can be made without an Activity, so the callback is told true right away
            // under the same once-guard as notifyResultOnce.
            synchronized (this) {
                if (this.callback != null && !this.callbackCalled) {
                    this.callback.onResult(true);
                    this.callbackCalled = true;
                }
            }
        }
        // Runs in both branches right after the request is started, without waiting for its
        // result.
        SPUtil.standard().set("permission_dialog_showed", true);
        OnEventListener eventListener = CallbackDispatcher.instance.onEventListener;
        if (eventListener != null) {
            eventListener.onEvent("permission_confirm", null);
        }
        // Dismissal comes last, after the preference is saved and the event is sent.
        dismiss();
    }

    /**
     * Static so PermissionResultCallback can call it with the dialog it stores. Locking on the
     * dialog pairs with the block in onConfirmClick, so if both paths or both result methods run,
     * the callback still gets a single true.
     */
    public static void notifyResultOnce(PermissionDialog dialog) {
        synchronized (dialog) {
            if (dialog.callback != null && !dialog.callbackCalled) {
                dialog.callback.onResult(true);
                dialog.callbackCalled = true;
            }
        }
    }

    /**
     * Declared with the raw Adapter type, so onBindViewHolder casts the holder; the cast holds
     * because onCreateViewHolder only creates PermissionViewHolder.
     */
    public static class PermissionAdapter extends RecyclerView.Adapter {
        public final List<PermissionInfo> items = new ArrayList<>();

        public PermissionAdapter(List<PermissionInfo> items) {
            super();
            this.items.addAll(items);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PermissionViewHolder viewHolder = (PermissionViewHolder) holder;
            PermissionInfo item = this.items.get(position);
            viewHolder.icon.setImageResource(item.iconResId);
            viewHolder.name.setText(item.name);
            viewHolder.desc.setText(item.desc);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.slp_item_permission, parent, false);
            return new PermissionViewHolder(itemView);
        }
    }

    public static class PermissionViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name;
        public final TextView desc;

        /**
         * Looks up the three row views once per inflated row, so binding only sets values.
         */
        public PermissionViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.iv_icon);
            this.name = itemView.findViewById(R.id.tv_name);
            this.desc = itemView.findViewById(R.id.tv_desc);
        }
    }
}
