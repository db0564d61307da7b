/*
 * Base class for channel platform plugins: it checks game calls for login, role info, payment and
 * product queries and passes them to server requesters. It keeps the logged-in user, role, pay
 * info and pay order, and reports each outcome through onActionCallback with an SLPlatform.Action.
 * Init is a two-part handshake: onActivityCreate sends the server init request, and the subclass
 * reports its own SDK init through onPlatformSdkInitSuccess; whichever finishes second triggers
 * onActionInitSuccess. A login requested before that point is recorded and replayed then. Payment
 * first creates a server order, then hands it to the subclass's doPay on the main thread.
 */
package com.torletra.sdk.core.plugin.platform;

import android.app.Activity;
import android.text.TextUtils;

import com.torletra.sdk.common.AppContext;
import com.torletra.sdk.common.annotation.Open;
import com.torletra.sdk.common.entity.InitConfig;
import com.torletra.sdk.common.entity.PayOrder;
import com.torletra.sdk.common.entity.SLError;
import com.torletra.sdk.common.entity.SLUser;
import com.torletra.sdk.common.log.Logger;
import com.torletra.sdk.common.network.HttpClient;
import com.torletra.sdk.common.network.HttpConst;
import com.torletra.sdk.common.notification.NotificationCenter;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.common.util.DeviceUtil;
import com.torletra.sdk.common.util.EntityUtil;
import com.torletra.sdk.common.util.HandlerUtil;
import com.torletra.sdk.core.Constant;
import com.torletra.sdk.core.entity.PlatformUser;
import com.torletra.sdk.core.framework.SLPlatform;
import com.torletra.sdk.core.framework.entity.SLPayInfo;
import com.torletra.sdk.core.framework.entity.SLProduct;
import com.torletra.sdk.core.framework.entity.SLRoleInfo;
import com.torletra.sdk.core.network.params.PlatformParams;
import com.torletra.sdk.core.network.params.SdkParams;
import com.torletra.sdk.core.plugin.BasePlugin;
import com.torletra.sdk.core.plugin.PluginInfo;
import com.torletra.sdk.core.plugin.platform.requester.Callback;
import com.torletra.sdk.core.plugin.platform.requester.PayRequester;
import com.torletra.sdk.core.plugin.platform.requester.SdkRequester;
import com.torletra.sdk.core.plugin.platform.requester.UserRequester;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BasePlatform extends BasePlugin implements Platform {
    /**
     * Holds the activity passed to login so init success can replay the login; being weak, it does
     * not keep that activity alive, and get() may return null once it is collected.
     */
    private WeakReference<Activity> loginActivityWeakReference;
    /**
     * Set by login and cleared by reset; when true at init success, login is called again.
     */
    private boolean loginMethodInvoked;
    /**
     * Server half of the init handshake; paired with platformSdkInitialized so init success fires
     * only once both sides report done.
     */
    private boolean initRequestSuccessful;
    private SLPayInfo payInfo;
    private SLUser user;
    private SLRoleInfo roleInfo;
    /**
     * Set by onPlatformSdkInitSuccess and cleared by onActionInitFailure; being public, it can
     * also be changed from outside this class.
     */
    public boolean platformSdkInitialized;
    private PayOrder payOrder;
    private UserRequester userRequester;
    private PayRequester payRequester;

    /**
     * Created lazily on the first pay or product query and reused afterwards.
     */
    private PayRequester getPayRequester() {
        if (payRequester == null) {
            payRequester = new PayRequester();
        }
        return payRequester;
    }

    /**
     * 处理角色信息（设置、更新）
     *
     * @param info   角色信息
     * @param update 是否是更新
     */
    private void handleRoleInfo(SLRoleInfo info, boolean update) {
        // Errors here go through throwError with the init activity, not a caller's one; the user
        // check runs first, so a null info with no user reports the login error.
        String operation = update ? "更新" : "设置";
        if (getUser() == null) {
            throwError(getInitActivity(), operation + "角色信息失败，用户未登录");
            return;
        }
        if (info == null) {
            throwError(getInitActivity(), operation + "角色信息失败，角色信息为空");
            return;
        }
        /* update为true时，执行update相关的处理逻辑；update为false时，执行set相关的处理逻辑 */
        if (update) {
            if (getRoleInfo() == null) {
                throwError(getInitActivity(), "更新角色信息失败，请先设置角色信息");
                return;
            }
            // Update merges fields into the stored role object in place: the level only rises,
            // e.g. stored 10 with incoming 8 keeps 10, incoming 12 stores 12; a level of 0 or less
            // is ignored.
            HashMap<String, String> params = new HashMap<>();
            int level = info.getRoleLevel();
            if (level > 0 && level > getRoleInfo().getRoleLevel()) {
                params.put("role_level", String.valueOf(level));
                getRoleInfo().setRoleLevel(level);
            }
            String roleName = info.getRoleName();
            // The name is replaced only when it is non-empty and differs from the stored one.
            if (!TextUtils.isEmpty(roleName) && !roleName.equals(getRoleInfo().getRoleName())) {
                params.put("role_name", roleName);
                getRoleInfo().setRoleName(roleName);
            }
        } else {
            String propertyErrors = EntityUtil.getPropertyErrors(info);
            if (!TextUtils.isEmpty(propertyErrors)) {
                throwError(getInitActivity(), "设置角色信息失败，" + propertyErrors);
                return;
            }
            // Keeps the caller's object itself, so later updates mutate that same instance.
            roleInfo = info;
            EntityUtil.getPropertyMap(info);
        }
    }

    private void onActionInitSuccess() {
        /* 接入游戏的时候不一定会调用login的api，先判断登录方法是否调用了；
         * 若在初始化完成前已调用，则在此重新执行登录
         */
        if (loginMethodInvoked) {
            // Dispatches to the subclass's login override on the UI thread with the remembered
            // activity, which may be null if it has been collected.
            getInitActivity().runOnUiThread(() -> login(loginActivityWeakReference.get()));
        }
        onActionCallback(SLPlatform.Action.INIT_SUCCESS, null);
    }

    /**
     * Clears session state after logout or failed login; clearing loginMethodInvoked stops a later
     * init success from replaying a login. The init flags are left as they are.
     */
    private void reset() {
        loginMethodInvoked = false;
        user = null;
        roleInfo = null;
        payInfo = null;
        payOrder = null;
    }

    private void setPayInfo(SLPayInfo payInfo) {
        this.payInfo = payInfo;
    }

    private void setPayOrder(PayOrder payOrder) {
        this.payOrder = payOrder;
    }

    public final SLPayInfo getPayInfo() {
        return payInfo;
    }

    @Override
    public PluginInfo getPluginInfo() {
        return SLPlatform.pluginInfo;
    }

    public final PayOrder getPayOrder() {
        return payOrder;
    }

    public final SLRoleInfo getRoleInfo() {
        return roleInfo;
    }

    @Override
    public SLUser getUser() {
        return user;
    }

    /**
     * Subclass hook; a value above zero is sent as charge_type with pay orders, and the value is
     * always passed to the login request; the default -1 leaves charge_type out.
     */
    public int getCompatibleChannelId() {
        return -1;
    }

    /**
     * Subclass hook for extra order parameters; they are merged last, so a key here replaces the
     * same key built by pay.
     */
    public Map<String, String> getCreatePayOrderExtraParams() {
        return null;
    }

    @Override
    @Open
    public void accountSwitch(Activity activity) {

    }

    @Override
    @Open
    public void exit(Activity activity) {
        onActionExitFromApp();
    }

    @Override
    @Open
    public void login(Activity activity) {
        // Clears any earlier reference before replacing it, so only the latest activity is
        // replayed.
        if (this.loginActivityWeakReference != null) {
            this.loginActivityWeakReference.clear();
            this.loginActivityWeakReference = null;
        }
        this.loginActivityWeakReference = new WeakReference<>(activity);
        this.loginMethodInvoked = true;
    }

    @Override
    @Open
    public void logout(Activity activity) {

    }

    @Override
    @Open
    public void pay(Activity activity, SLPayInfo payInfo) {
        // Checks run in this order and stop at the first failure: user, role, pay info, then field
        // errors from EntityUtil.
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
        String propertyErrors = EntityUtil.getPropertyErrors(payInfo);
        if (!TextUtils.isEmpty(propertyErrors)) {
            throwError(activity, "支付失败，" + propertyErrors);
            return;
        }
        // Stored before the order request, so doPay implementations can read it through
        // getPayInfo.
        setPayInfo(payInfo);

        HashMap<String, String> params = new HashMap<>();
        params.put("money", String.valueOf(payInfo.getProductAmount()));
        params.put("product_id", payInfo.getProductId());
        params.put("product_name", payInfo.getProductName());
        params.put("role_id", getRoleInfo().getRoleId());
        params.put("server_id", getRoleInfo().getZoneId());
        params.put("zone_id", getRoleInfo().getZoneId());
        params.put("ext_detail", payInfo.getExtra());
        params.put("app_order_id", payInfo.getOrderId());
        if (getCompatibleChannelId() > 0) {
            params.put("charge_type", String.valueOf(getCompatibleChannelId()));
        }
        Map<String, String> map = getCreatePayOrderExtraParams();
        if (map != null && !map.isEmpty()) {
            params.putAll(map);
        }
        getPayRequester().createPayOrder(activity, params, new Callback<PayOrder>() {
            @Override
            public void onError(SLError e) {
                onActionPayFailure(e);
            }

            @Override
            public void onCompleted(PayOrder payOrder) {
                setPayOrder(payOrder);
                // doPay is posted to the main thread whatever thread this callback runs on;
                // payOrder is saved first so getPayOrder already returns it inside doPay.
                HandlerUtil.runOnMainThread(() -> doPay(activity, payOrder));
            }
        });
    }

    @Override
    @Open
    public void queryProductInfo(String... productIds) {
        // Null or empty ids only log a warning; the ids are still passed to the requester
        // unchanged.
        if (productIds == null || productIds.length == 0) {
            Logger.w("查询的产品ID为空，默认查询所有产品");
        }
        getPayRequester().queryProductInfo(productIds, new Callback<List<SLProduct>>() {
            @Override
            public void onError(SLError e) {
                Logger.e("查询产品信息失败，" + e);
                // A failed query still completes, with a null list, so listeners get
                // QUERY_PRODUCT_INFO_COMPLETED on success and on error.
                onActionQueryProductInfoCompleted(null);
            }

            @Override
            public void onCompleted(List<SLProduct> data) {
                onActionQueryProductInfoCompleted(data);
            }
        });
    }

    @Override
    @Open
    public void setRoleInfo(SLRoleInfo info) {
        handleRoleInfo(info, false);
    }

    @Override
    @Open
    public void updateRoleInfo(SLRoleInfo info) {
        handleRoleInfo(info, true);
    }

    /**
     * 登录验证（用于登录、切号）
     *
     * @param activity     Activity
     * @param platformUser PlatformUser
     */
    public final void loginVerify(Activity activity, PlatformUser platformUser) {
        loginVerify(activity, platformUser, true);
    }

    /**
     * 登录验证（用于登录、切号）
     *
     * @param activity     Activity
     * @param platformUser PlatformUser
     * @param isLogin      是否是登录请求
     */
    public final void loginVerify(Activity activity, PlatformUser platformUser, final boolean isLogin) {
        // Created lazily and reused; platformUser must be non-null because its mapValue is read
        // here.
        if (userRequester == null) {
            userRequester = new UserRequester(this);
        }
        userRequester.login(activity, getCompatibleChannelId(), platformUser.mapValue(), isLogin, new Callback<SLUser>() {

            @Override
            public void onError(SLError e) {
                // isLogin chooses which pair of actions reports the result: login or account
                // switch.
                if (isLogin) {
                    onActionLoginFailure(e);
                } else {
                    onActionAccountSwitchFailure(e);
                }
            }

            @Override
            public void onCompleted(SLUser user) {
                if (isLogin) {
                    onActionLoginSuccess(user);
                } else {
                    onActionAccountSwitchSuccess(user);
                }
            }
        });
    }

    public void onActionAccountSwitchFailure(SLError error) {
        onActionCallback(SLPlatform.Action.ACCOUNT_SWITCH_FAILURE, error);
    }

    public void onActionAccountSwitchSuccess(SLUser user) {
        this.user = user;
        onActionCallback(SLPlatform.Action.ACCOUNT_SWITCH_SUCCESS, user);
    }

    public final void onActionExitFromApp() {
        onActionCallback(SLPlatform.Action.EXIT_FROM_APP, null);
    }

    public final void onActionExitSuccess() {
        onActionCallback(SLPlatform.Action.EXIT_SUCCESS, null);
    }

    public void onActionInitFailure(SLError error) {
        // With this cleared, a later server init success does not fire INIT_SUCCESS until
        // onPlatformSdkInitSuccess runs again.
        platformSdkInitialized = false;
        onActionCallback(SLPlatform.Action.INIT_FAILURE, error);
    }

    public void onActionLoginFailure(SLError error) {
        // A failed login drops the session, including any pending replayed login.
        reset();
        onActionCallback(SLPlatform.Action.LOGIN_FAILURE, error);
    }

    public void onActionLoginSuccess(SLUser user) {
        this.user = user;
        onActionCallback(SLPlatform.Action.LOGIN_SUCCESS, user);
    }

    public void onActionLogoutFailure(SLError error) {
        onActionCallback(SLPlatform.Action.LOGOUT_FAILURE, error);
    }

    public void onActionLogoutSuccess() {
        reset();
        onActionCallback(SLPlatform.Action.LOGOUT_SUCCESS, null);
    }

    public final void onActionPayFailure(SLError error) {
        onActionCallback(SLPlatform.Action.PAY_FAILURE, error);
    }

    public final void onActionPaySuccess() {
        onActionCallback(SLPlatform.Action.PAY_SUCCESS, null);
    }

    public void onActionQueryProductInfoCompleted(List<SLProduct> products) {
        onActionCallback(SLPlatform.Action.QUERY_PRODUCT_INFO_COMPLETED, products);
    }

    @Override
    public void onActivityCreate(Activity activity) {
        super.onActivityCreate(activity);
        // Builds one warning from up to two parts; with debug on and another host it holds the
        // debug note, a comma, then the host, and it is both logged and shown as a toast.
        StringBuilder sb = new StringBuilder();
        if (isDebugging()) {
            sb.append("正在使用调试模式");
        }
        if (!HttpConst.getHost().startsWith("https://sdk.")) {
            if (!TextUtils.isEmpty(sb)) {
                sb.append("，");
            }
            sb.append("SDK服务器地址:").append(HttpConst.getHost());
        }
        if (!TextUtils.isEmpty(sb)) {
            Logger.w(sb.toString());
            Hud.showToast(activity, sb.toString());
        }
        // Adds the SDK and platform parameter sets to the HTTP service's global params before the
        // init request is sent.
        ArrayList list = new ArrayList<>();
        list.add(new SdkParams());
        list.add(new PlatformParams());
        HttpClient.getInstance().getService().globalParams.addAll(list);
        new SdkRequester().init(activity, new Callback<InitConfig>() {
            @Override
            public void onError(SLError error) {
                Logger.e("Core初始化失败，" + error);
                initRequestSuccessful = false;
                onActionInitFailure(error);
            }

            @Override
            public void onCompleted(InitConfig data) {
                Logger.i("Core初始化成功");
                // The config and the user and pay domains are stored before any init-success
                // listener runs.
                AppContext.getInstance().setInitConfig(data);
                HttpClient.getInstance().setUserDomain(data.getUserDomain());
                HttpClient.getInstance().setPayDomain(data.getPayDomain());
                initRequestSuccessful = true;
                // Init success fires here only if the platform SDK finished first; otherwise
                // onPlatformSdkInitSuccess fires it later.
                if (platformSdkInitialized) {
                    onActionInitSuccess();
                }
                // The notification and the subclass hook run even when the platform SDK is not yet
                // initialized.
                NotificationCenter.getInstance().post(Constant.INIT_REQUEST_COMPLETED_NOTIFICATION);
                onInitRequestCompleted(data);
            }
        });
        Logger.i(String.format("渠道插件信息，Id:%d 版本:%s", getPlatformId(), getPlatformSdkVersion()));
    }

    /**
     * Subclass hook after server init; the default clears the device OAID through DeviceUtil.
     */
    public void onInitRequestCompleted(InitConfig initConfig) {
        DeviceUtil.getInstance().setOaid(null);
    }

    /**
     * Called by the subclass when its own SDK is ready: if the server init already succeeded,
     * INIT_SUCCESS fires now, else it waits for the server callback. It also marks privacy
     * permission as granted in DeviceUtil.
     */
    public void onPlatformSdkInitSuccess() {
        platformSdkInitialized = true;
        if (initRequestSuccessful) {
            onActionInitSuccess();
        }
        DeviceUtil.getInstance().setPrivacyPermissionGranted(true);
    }

    /**
     * Runs on the main thread once the server order exists; subclasses start the channel payment
     * for that order here.
     */
    public abstract void doPay(Activity activity, PayOrder payOrder);
}
