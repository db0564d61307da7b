/*
 * Connects this BaseService plugin to the AIHelp SDK. onActivityCreate calls initAiHelp, which
 * reads the settings that getParams parses from the plugin config and caches in params, then
 * registers this object for the init callback. While initialized is false, show queues itself
 * through showPending and retries init. Otherwise it clears the flag, pushes the platform plugin's
 * user and role into AIHelp and opens the UI with the configured entrance id. onAIHelpInitialized
 * joins the two paths by setting initialized and rerunning a queued show.
 */
package com.torletra.sdk.impl.service;

import android.app.Activity;

import com.torletra.sdk.common.annotation.Open;
import com.torletra.sdk.common.entity.SLUser;
import com.torletra.sdk.common.json.JsonBean;
import com.torletra.sdk.common.log.Logger;
import com.torletra.sdk.core.framework.SLPlatform;
import com.torletra.sdk.core.framework.entity.SLRoleInfo;
import com.torletra.sdk.core.plugin.PluginManager;
import com.torletra.sdk.core.plugin.platform.BasePlatform;
import com.torletra.sdk.core.plugin.service.BaseService;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServiceImpl extends BaseService implements OnAIHelpInitializedCallback {
    /**
     * Cache filled by getParams; it stays null while the config fails to parse.
     */
    public AiHelpParams params;

    // 是否初始化成功
    public boolean initialized;

    // 等待调用客服界面
    public boolean showPending;

    /**
     * 初始化AiHelp
     */
    private void initAiHelp() {
        AiHelpParams params = getParams();
        // Without params, init is skipped and initialized stays false, so each show call retries
        // through here.
        if (params == null) {
            Logger.e("AiHelp解析初始化参数错误");
            return;
        }

        AIHelpSupport.init(getInitActivity(), params.getAppKey(), params.getDomain(), params.getAppId());
        // Lets onAIHelpInitialized mark readiness and replay a queued show.
        AIHelpSupport.setOnAIHelpInitializedCallback(this);
    }

    /**
     * 解析AiHelp配置参数，缓存参数，返回空表示配置错误
     */
    public AiHelpParams getParams() {
        // A null result is not cached, so the next call parses the config again.
        if (params == null) {
            params = JsonBean.from(getPluginConfig().getParams(), AiHelpParams.class);
        }

        return params;
    }

    @Override
    public void onAIHelpInitialized() {
        initialized = true;

        // 等待时直接调用初始化回调后显示
        if(showPending){
            show();
        }
    }


    @Override
    public void onActivityCreate(Activity activity) {
        super.onActivityCreate(activity);

        // 初始化客服SDK
        initAiHelp();
    }


    @Open
    @Override
    public void show() {
        showPending = true;//设置等待状态，等待初始化后显示

        if (!initialized) {// 未初始化，不能显示
            // 重试一次
            initAiHelp();
            return;
        }
        // Cleared before the params check, so a parse failure below does not leave a show queued
        // for the next init callback.
        showPending = false;

        AiHelpParams params = getParams();
        if (params == null) {
            Logger.e("AiHelp解析初始化参数错误");
            return;
        }

        // User and role data are attached only when the platform plugin exists; without it the UI
        // still opens, just without user info.
        BasePlatform platform = (BasePlatform) PluginManager.getInstance().getPlugin(SLPlatform.ID);
        if (platform != null) {
            SLUser user = platform.getUser();
            SLRoleInfo roleInfo = platform.getRoleInfo();

            JSONObject customData = new JSONObject();
            UserConfig.Builder builder = new UserConfig.Builder();
            if (user != null) {
                builder.setUserId(user.getUserId());
            }
            if (roleInfo != null) {
                builder.setServerId(roleInfo.getRoleId());
            }

            // A JSONException is only printed; keys put before it remain and the user info is
            // still sent.
            try {
                customData.put("channel_id", platform.getPlatformId());
                customData.put("channel_sdk_version", platform.getPlatformSdkVersion());
                if (roleInfo != null) {
                    customData.put("server_name", roleInfo.getZoneName());
                    customData.put("role_id", roleInfo.getRoleId());
                    customData.put("role_name", roleInfo.getRoleName());
                    customData.put("role_level", roleInfo.getRoleLevel());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            builder.setCustomData(customData.toString());
            AIHelpSupport.updateUserInfo(builder.build());
        }

        // Runs whether or not the platform block above ran.
        ApiConfig config = new ApiConfig.Builder().setEntranceId(params.getEntranceId()).build();
        AIHelpSupport.show(config);
    }
}
