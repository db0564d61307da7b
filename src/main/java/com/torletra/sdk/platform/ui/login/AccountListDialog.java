/*
 * Shows the saved login-history accounts in a list dialog and lets the user pick or delete one.
 * The adapter reads the JSON array stored under "accounts" in SPUtil.standard() and parses it into
 * AccountStorage records. Tapping a row dismisses the dialog and hands that record to
 * selectCallback. The delete button opens a confirmation whose RemoveAccountListener rewrites the
 * stored array and calls loadAccounts(true). Whenever a load finds no records, the dialog
 * dismisses itself.
 */
package com.torletra.sdk.platform.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torletra.sdk.common.json.JsonBean;
import com.torletra.sdk.common.ui.SLAlertDialog;
import com.torletra.sdk.common.util.ResUtil;
import com.torletra.sdk.common.util.SPUtil;
import com.torletra.sdk.platform.R;
import com.torletra.sdk.platform.chain.ChainHelper;
import com.torletra.sdk.platform.entity.AccountStorage;
import com.torletra.sdk.platform.ui.common.ValueAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 平台账号登录历史切换列表
 */
public class AccountListDialog extends Dialog {

    /**
     * May be null. Both onItemClick and RemoveAccountListener check for null before calling it.
     */
    public final ValueAction<AccountStorage> selectCallback;

    public AccountListDialog(Context context, ValueAction<AccountStorage> selectCallback) {
        super(context);
        this.selectCallback = selectCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slp_dialog_account_list);
        RecyclerView rvList = findViewById(R.id.rv_list);
        // The adapter constructor loads the records at once, so with nothing stored, dismiss() is
        // already called inside onCreate.
        rvList.setAdapter(new AccountAdapter());
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.setNestedScrollingEnabled(true);
        rvList.setActivated(true);
    }


    /**
     * An inner class, so it can call the enclosing dialog's dismiss() and getContext().
     * RemoveAccountListener reaches the dialog through the dialog field.
     */
    public class AccountAdapter extends RecyclerView.Adapter<AccountViewHolder> {

        // 所属弹窗
        final AccountListDialog dialog = AccountListDialog.this;

        //  列表数据
        public final List<AccountStorage> accounts = new ArrayList<>();

        public AccountAdapter() {
            // Passes false because the list is filled before the adapter is set on the
            // RecyclerView, so no change notification is needed yet.
            loadAccounts(false);
        }

        @NonNull
        @Override
        public AccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.slp_item_login_history, null);
            return new AccountViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AccountViewHolder holder, int position) {
            AccountStorage storage = accounts.get(position);

            Drawable logo = ChainHelper.getLoginIcon(storage.getLoginType());
            holder.icon.setImageDrawable(logo);
            holder.nickName.setText(storage.getAccount().getNickName());
            holder.lastLoginTime.setText(ChainHelper.formatRelativeTime(storage.getAccount().getTime()));

            // Both listeners capture the record bound at this position, so a rebind after a reload
            // replaces them with the new record for that row.
            holder.deleteButton.setOnClickListener(v -> onDeleteClick(storage, v));
            holder.itemView.setOnClickListener(v -> onItemClick(storage, v));
        }

        /**
         * Confirming runs RemoveAccountListener with this adapter, which deletes the record and
         * reloads this list.
         */
        private void onDeleteClick(AccountStorage storage, View view) {
            SLAlertDialog.newBuilder(getContext())
                    .setMessage(ResUtil.getString("slp_delete_history_tip"))
                    .setCancelButton(null, null)
                    .setConfirmButton(null, new RemoveAccountListener(this, storage))
                    .build()
                    .show();
        }

        private void onItemClick(AccountStorage storage, View view) {
            // Dismisses first and only then passes the chosen record on, so the callback runs with
            // this dialog already closed.
            dismiss();
            if (selectCallback != null) {
                selectCallback.accept(storage);
            }
        }

        @Override
        public int getItemCount() {
            return accounts.size();
        }

        /**
         * 加载缓存中保存的账号记录
         */
        public final void loadAccounts(boolean isReload) {
            // Cleared first so a reload replaces the rows rather than appending to them. On the
            // no-record path the list stays empty and getItemCount returns 0.
            accounts.clear();

            String jsonText = SPUtil.standard().getString("accounts");
            List<AccountStorage> storages = null;

            if (!TextUtils.isEmpty(jsonText)) {
                JSONArray array = null;
                try {
                    // If parsing fails, the error is printed and array stays null before it is
                    // handed to JsonBean.from.
                    array = new JSONArray(jsonText);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                storages = JsonBean.from(array, AccountStorage.class);
            }
            // A missing or empty key, or an empty parsed list, closes the dialog. The early return
            // also skips notifyDataSetChanged on a reload.
            if (storages == null || storages.isEmpty()) {
                // 没有记录时关闭弹窗
                dismiss();
                return;
            }

            accounts.addAll(storages);
            // Only RemoveAccountListener passes true here, so the rows are refreshed only after a
            // deletion.
            if (isReload) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Holds the four child views of one history row, looked up once when the row is inflated.
     */
    public static class AccountViewHolder extends RecyclerView.ViewHolder {

        public final ImageView icon;     // 登录方式图标
        public final TextView nickName;  // 昵称
        public final TextView lastLoginTime; // 最后登录时间
        public final ImageButton deleteButton;  // 删除按钮

        public AccountViewHolder(@NonNull View view) {
            super(view);
            icon = view.findViewById(R.id.iv_icon);
            nickName = view.findViewById(R.id.tv_nick_name);
            lastLoginTime = view.findViewById(R.id.tv_last_login_time);
            deleteButton = view.findViewById(R.id.btn_delete);
        }
    }
}
