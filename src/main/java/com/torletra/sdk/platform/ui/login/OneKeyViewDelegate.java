/*
 * Sets up the custom views of the one-key auth page that LoginManager.startOneKeyLogin registers
 * through its layout config. The close and edit buttons both return to LoginManager's login menu.
 * The version label concatenates two string resources and shows the game info as a toast after
 * repeated taps.
 */
package com.torletra.sdk.platform.ui.login;

import android.view.View;
import android.widget.TextView;

import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.torletra.sdk.common.AppContext;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.common.util.ResUtil;
import com.torletra.sdk.platform.R;

public class OneKeyViewDelegate extends AbstractPnsViewDelegate {

    public final LoginManager manager;

    public OneKeyViewDelegate(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onViewCreated(View view) {
        // 关闭按钮
        View btnClose = view.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this::onCloseClick);
        // 编辑按钮
        View btnEdit = view.findViewById(R.id.btn_edit);
        btnEdit.setOnClickListener(this::onEditClick);
        // 版本号信息
        StringBuilder versionBuilder = new StringBuilder();
        // The label is the "slp_version" string followed directly by "slp_sdk_version", with
        // nothing placed between them.
        versionBuilder.append(ResUtil.getString("slp_version")).append(ResUtil.getString("slp_sdk_version"));
        // 版本号
        TextView tvVersion = view.findViewById(R.id.tv_version);
        tvVersion.setText(versionBuilder.toString());
        tvVersion.setOnClickListener(this::onVersionClick);
    }

    /**
     * 点击了版本号
     */
    private void onVersionClick(View v) {
        // The counter lives on LoginManager, so it persists across openings of the page. Taps 1
        // and 2 return here, tap 3 shows the toast and resets the counter to 0.
        manager.versionClickCount++;
        if (manager.versionClickCount < 3) {
            return;
        }
        Hud.showToast(getContext(), AppContext.getInstance().getGameInfo().toToastString());
        manager.versionClickCount = 0;
    }

    /**
     * 修改手机号
     */
    private void onEditClick(View v) {
        // Edit and close both fall back to the login menu. showLoginMenu also quits the
        // one-key page and detaches its listener.
        manager.showLoginMenu();
    }

    // 关闭按钮
    private void onCloseClick(View v) {
        manager.showLoginMenu();
    }
}
