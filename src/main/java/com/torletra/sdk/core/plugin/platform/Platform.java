/*
 * Contract of the operations a channel platform offers the game: login, logout, account switch,
 * exit, payment, product queries and role info, plus its platform id, SDK version and current
 * user.
 */
package com.torletra.sdk.core.plugin.platform;

import android.app.Activity;

import com.torletra.sdk.common.entity.SLUser;
import com.torletra.sdk.core.framework.entity.SLPayInfo;
import com.torletra.sdk.core.framework.entity.SLRoleInfo;

public interface Platform {

    void accountSwitch(Activity activity);

    void exit(Activity activity);

    int getPlatformId();

    String getPlatformSdkVersion();

    SLUser getUser();

    void login(Activity activity);

    void logout(Activity activity);

    void pay(Activity activity, SLPayInfo info);

    void queryProductInfo(String... productIds);

    void setRoleInfo(SLRoleInfo info);

    void updateRoleInfo(SLRoleInfo info);

}
