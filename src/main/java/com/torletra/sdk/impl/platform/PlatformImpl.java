/*
 * Adapts a channel platform SDK, reached through the SLPlatformSdk singleton, to the BasePlatform
 * plugin contract: most operations forward to the platform SDK and route its listener callbacks
 * back to the inherited onAction handlers. Initialization starts in onInitRequestCompleted, and
 * login does nothing until the inherited platformSdkInitialized flag is set. The userId field is
 * written on each login or switch success and shared by login and accountSwitch, so a switch back
 * to the same account can be detected. Pay requires a logged-in user and role info. Login and
 * purchase outcomes are also reported to SLAnalytics when it is available.
 */
package com.torletra.sdk.impl.platform;

import android.app.Activity;
import android.text.TextUtils;

import com.torletra.sdk.common.AppContext;
import com.torletra.sdk.common.annotation.Open;
import com.torletra.sdk.common.entity.InitConfig;
import com.torletra.sdk.common.entity.PayOrder;
import com.torletra.sdk.common.entity.SLError;
import com.torletra.sdk.common.entity.SLUser;
import com.torletra.sdk.common.entity.Status;
import com.torletra.sdk.common.log.Logger;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.common.util.EntityUtil;
import com.torletra.sdk.core.framework.SLAnalytics;
import com.torletra.sdk.core.framework.SLService;
import com.torletra.sdk.core.framework.entity.SLPayInfo;
import com.torletra.sdk.core.framework.entity.SLRoleInfo;
import com.torletra.sdk.core.plugin.platform.BasePlatform;
import com.torletra.sdk.platform.entity.SLPAccount;
import com.torletra.sdk.platform.entity.SLPPayInfo;
import com.torletra.sdk.platform.framework.SLPlatformSdk;
import com.torletra.sdk.platform.framework.callback.AccountSwitchListener;
import com.torletra.sdk.platform.framework.callback.InitListener;
import com.torletra.sdk.platform.framework.callback.LoginListener;
import com.torletra.sdk.platform.framework.callback.PayListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道平台实现
 */
public final class PlatformImpl extends BasePlatform {

    /**
     * User id of the last successful login or account switch; null until the first one, so the
     * first switch is always treated as a real change.
     */
    public String userId;

    @Override
    public void accountSwitch(final Activity activity) {
        super.accountSwitch(activity);
        SLPlatformSdk.getInstance().accountSwitch(activity, new AccountSwitchListener() {
            @Override
            public void onLoginFailure(SLError error) {
                onActionAccountSwitchFailure(error);
            }

            @Override
            public void onLoginPrepared(SLPAccount account) {
                // Login analytics are sent at the prepared stage, before the account is compared,
                // so re-selecting the same account still records a login event.
                trackLogin(account);
            }

            @Override
            public void onLoginSuccess(SLPAccount account) {
                // Selecting the same account again only shows a toast and never calls
                // onActionAccountSwitchSuccess; otherwise userId is updated before the success
                // handler runs.
                if (userId != null && userId.equals(account.getUserId())) {
                    Hud.showToast(getInitActivity(), "账号未切换");
                } else {
                    userId = account.getUserId();
                    onActionAccountSwitchSuccess(account);
                }
            }
        });
    }

    @Override
    public int getPlatformId() {
        return 2;
    }

    @Override
    public String getPlatformSdkVersion() {
        return SLPlatformSdk.getInstance().getVersion();
    }

    @Override
    public SLUser getUser() {
        return AppContext.getInstance().getUser();
    }

    @Override
    public void doPay(Activity activity, PayOrder order) {}

    @Override
    public void login(final Activity activity) {
        super.login(activity);
        // 开启平台登录
        if (!platformSdkInitialized) {
            // Without initialization, login is dropped with only a warning, and no failure
            // callback reaches the caller.
            Logger.w("Sdk未初始化成功或正在初始化中");
        } else {
            SLPlatformSdk.getInstance().login(activity, new LoginListener() {
                @Override
                public void onLoginFailure(SLError error) {
                    onActionLoginFailure(error);
                }

                @Override
                public void onLoginPrepared(SLPAccount account) {
                    trackLogin(account);
                }

                @Override
                public void onLoginSuccess(SLPAccount account) {
                    // Stored before success is reported, so a later accountSwitch compares against
                    // this account.
                    userId = account.getUserId();
                    onActionLoginSuccess(account);
                }
            });
        }
    }

    @Override
    public void logout(final Activity activity) {
        super.logout(activity);
        // 调用平台注销接口
        SLPlatformSdk.getInstance().logout();
    }

    @Open
    public void showUserCenter() {
        // The callback handed to the user center opens the SLService screen, or shows a toast when
        // the service is unavailable.
        SLPlatformSdk.getInstance().showUserCenter(getInitActivity(), () -> {
            if (!SLService.getInstance().isAvailable()) {
                Hud.showToast(getInitActivity(), "客服不可用");
                return;
            }
            SLService.getInstance().show();
        });
    }

    @Override
    public void onActivityCreate(Activity activity) {
        super.onActivityCreate(activity);
        // Each event raised by the platform SDK is forwarded to the TORLETRA reporter; events
        // arriving while analytics is unavailable are discarded.
        SLPlatformSdk.getInstance().setOnEventListener((eventName, attributes) -> {
            if (SLAnalytics.getInstance().isAvailable()) {
                SLAnalytics.getInstance().trackEvent(SLAnalytics.Reporter.TORLETRA, eventName, attributes);
            }
        });
    }

    @Override
    public void onInitRequestCompleted(InitConfig initConfig) {
        // Init is posted to the init activity's UI thread, and the debugging flag is passed to the
        // SDK before init is called.
        getInitActivity().runOnUiThread(() -> {
            SLPlatformSdk.getInstance().setDebugging(isDebugging());
            // Besides the init result, init receives two more callbacks that forward to
            // onActionLogoutSuccess and onActionExitSuccess.
            SLPlatformSdk.getInstance().init(getInitActivity(), new InitListener() {
                @Override
                public void onInitFailure(SLError error) {
                    onActionInitFailure(error);
                }

                @Override
                public void onInitSuccess() {
                    onPlatformSdkInitSuccess();
                }
            }, () -> onActionLogoutSuccess(), () -> onActionExitSuccess());
        });
    }

    @Override
    public void pay(final Activity activity, SLPayInfo payInfo) {
        // Checks run in this order: user, role info, pay info, then the property errors EntityUtil
        // reports; the first failure goes to throwError and nothing is sent to the platform.
        if (getUser() == null) {
            throwError(activity, "支付失败，用户未登录");
            return;
        }
        if (getRoleInfo() == null) {
            throwError(activity, "支付失败，未设置角色信息");
            return;
        }
        if (payInfo == null) {
            throwError(activity, "支付失败，支付信息为空");
            return;
        }
        String error = EntityUtil.getPropertyErrors(payInfo);
        if (!TextUtils.isEmpty(error)) {
            throwError(activity, "支付失败，" + error);
            return;
        }

        // All parameters are strings: money is the product amount as text, and both server_id and
        // zone_id carry the role's zone id.
        Map<String, String> payParams = new HashMap<>();
        payParams.put("money", String.valueOf(payInfo.getProductAmount()));
        payParams.put("product_id", payInfo.getProductId());
        payParams.put("product_name", payInfo.getProductName());
        payParams.put("role_id", getRoleInfo().getRoleId());
        payParams.put("server_id", getRoleInfo().getZoneId());
        payParams.put("zone_id", getRoleInfo().getZoneId());

        payParams.put("ext_detail", payInfo.getExtra());
        payParams.put("app_order_id", payInfo.getOrderId());

        // 调用平台支付接口
        SLPlatformSdk.getInstance().pay(activity, new SLPPayInfo(payParams), new PayListener() {
            @Override
            public void onPayFailure(SLError error) {
                onActionPayFailure(error);
            }

            @Override
            public void onPaySuccess(int payTool, PayOrder details) {
                // A null order still reports success to the caller; only the purchase event is
                // skipped and an error is logged.
                if (details != null) {
                    if (SLAnalytics.getInstance().isAvailable()) {
                        String paymentMethod = null;
                        // Pay tools 2 to 4 map to alipay and 5 to 7 to weixinpay; any other value
                        // leaves pay_method null in the event.
                        switch (payTool) {
                            case 2:
                            case 3:
                            case 4:
                                paymentMethod = "alipay";
                                break;
                            case 5:
                            case 6:
                            case 7:
                                paymentMethod = "weixinpay";
                                break;
                        }

                        Map<String, Object> attributes = new HashMap<>();
                        attributes.put("order_id", details.getOrderId());
                        attributes.put("product_id", details.getProductId());
                        attributes.put("product_name", payInfo.getProductName());
                        // The order amount is divided by 100, so an amount of 600 is reported as
                        // 6.0 CNY revenue.
                        attributes.put("revenue", details.getAmount() / 100F);
                        attributes.put("currency", "CNY");
                        attributes.put("currency_symbol", "¥");
                        attributes.put("pay_method", paymentMethod);
                        SLAnalytics.getInstance().trackEvent(SLAnalytics.Reporter.market(), "purchase", attributes);
                    }
                } else {
                    Logger.e("渠道支付成功，订单信息为空");
                }
                onActionPaySuccess();
            }
        });
    }

    @Override
    public void setRoleInfo(SLRoleInfo roleInfo) {
        super.setRoleInfo(roleInfo);
        // Anti-addiction is started on every role info update, after the base implementation has
        // run.
        SLPlatformSdk.getInstance().startAntiAddiction();
    }

    private void trackLogin(SLPAccount account) {
        if (!SLAnalytics.getInstance().isAvailable()) {
            return;
        }
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("user_id", account.getUserId());
        Status.Analysis analysis = account.getAnalysis();
        if (analysis != null) {
            // is_new_user is the inverse of isRegistered, so an unregistered account gives true;
            // the key is left out when the account has no analysis status.
            attributes.put("is_new_user", !analysis.isRegistered());
        }
        SLAnalytics.getInstance().trackEvent(SLAnalytics.Reporter.market(), "login", attributes);
    }
}
