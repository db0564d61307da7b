/*
 * Handles confirmation of a history deletion. It reparses the saved "accounts" array, removes the
 * first record whose channel user id matches the deleted one, and writes the rest back. It then
 * reloads the adapter and passes the new first record to the dialog's selectCallback.
 */
package com.torletra.sdk.platform.ui.login;

import android.text.TextUtils;

import com.torletra.sdk.common.json.JsonBean;
import com.torletra.sdk.common.ui.SLAlertDialog;
import com.torletra.sdk.common.util.SPUtil;
import com.torletra.sdk.platform.entity.AccountStorage;
import com.torletra.sdk.platform.ui.common.ValueAction;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RemoveAccountListener extends SLAlertDialog.OnClickListener {

    public final AccountStorage storage;
    public final AccountListDialog.AccountAdapter adapter;

    public RemoveAccountListener(AccountListDialog.AccountAdapter adapter, AccountStorage storage) {
        this.adapter = adapter;
        this.storage = storage;
    }

    @Override
    public void onClick(final SLAlertDialog dialog, int which) {
        // Records are matched by channel user id only, not by object identity.
        String uid = storage.getAccount().getChannelUserId();

        String jsonText = SPUtil.standard().getString("accounts");
        List<AccountStorage> list = null;

        if (!TextUtils.isEmpty(jsonText)) {
            JSONArray array = null;
            try {
                array = new JSONArray(jsonText);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            list = JsonBean.from(array, AccountStorage.class);
        }

        AccountStorage targetStorage = null;
        if (list != null && !list.isEmpty()) {
            // 找出要删除的记录
            for (AccountStorage s : list) {
                // Compared ignoring case, and the loop stops at the first match, so only one
                // record is removed even if several share the id.
                if (s.getAccount().getChannelUserId().equalsIgnoreCase(uid)) {
                    targetStorage = s;
                    break;
                }
            }
            // 删除记录
            if (targetStorage != null) {
                list.remove(targetStorage);
                // 重新缓存
                if (list.isEmpty()) {
                    // The key is removed rather than saving an empty array. Readers then see empty
                    // text and treat it as having no records.
                    SPUtil.standard().remove("accounts");
                } else {
                    JSONArray array = new JSONArray();
                    for (AccountStorage s : list) {
                        array.put(JsonBean.toJson(s));
                    }
                    // The remaining records are written back in their original order, so index 0
                    // stays the newest for LoginManager.login.
                    SPUtil.standard().set("accounts", array.toString());
                }
            }
        }

        // 重新加载以刷新列表，加载中如果已经没有记录，这里会自行关闭弹窗
        adapter.loadAccounts(true);
        // 改变选择器的显示记录
        if (!adapter.accounts.isEmpty()) {
            // When the deletion left no records, the reload has already dismissed the dialog and
            // this branch is skipped.
            ValueAction<AccountStorage> selectCallback = adapter.dialog.selectCallback;
            if (selectCallback != null) {
                selectCallback.accept(adapter.accounts.get(0));
            }
        }
    }
}
