/*
 * Lets the person pay for one SLPPayInfo. Each of the three buttons sends a create-order request
 * with its own charge_type. A good reply closes this dialog and goes on either to a QrPayDialog or
 * to a WeChat app request built from the order's extension info. Every payment path ends in
 * onPayResult or reportFailure, which share the reported flag, so CallbackDispatcher's payListener
 * hears at most one success or failure per dialog. A refused order request only shows a toast and
 * keeps this dialog open for another choice.
 */
package com.torletra.sdk.platform.ui.pay;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torletra.sdk.common.entity.PayOrder;
import com.torletra.sdk.common.entity.SLError;
import com.torletra.sdk.common.json.JsonBean;
import com.torletra.sdk.common.network.HttpClient;
import com.torletra.sdk.common.network.HttpEntity;
import com.torletra.sdk.common.network.callback.HttpCallback;
import com.torletra.sdk.common.network.request.Request;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.common.util.HandlerUtil;
import com.torletra.sdk.common.util.ResUtil;
import com.torletra.sdk.platform.R;
import com.torletra.sdk.platform.common.CallbackDispatcher;
import com.torletra.sdk.platform.entity.SLPPayInfo;
import com.torletra.sdk.platform.entity.WechatPayInfo;
import com.torletra.sdk.platform.framework.SLPErrors;
import com.torletra.sdk.platform.framework.callback.PayListener;
import com.torletra.sdk.platform.ui.base.ContentDialog;
import com.torletra.sdk.platform.ui.pay.wechat.WeChatPayHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the product and amount, creates the order with the chosen pay tool and pays it: Alipay QR
 * (2) and WeChat QR (7) through QrPayDialog, WeChat app pay (5) through the WeChat opensdk. The
 * result goes to CallbackDispatcher's payListener once; closing any step is a cancel.
 */
public final class PayDialog extends ContentDialog {

    /**
     * These codes go to the server as charge_type and back to the game as the tool in
     * onPaySuccess; createOrder sends WeChat app pay to payWithWeChat and every other code to
     * payWithQrCode.
     */
    public static final int TOOL_ALIPAY_QR = 2;
    public static final int TOOL_WECHAT_APP = 5;
    public static final int TOOL_WECHAT_QR = 7;

    public final SLPPayInfo payInfo;
    /**
     * Set by the first report, success or failure, and never cleared, so later reports are
     * dropped. For example, a paid QR order reports success, and when the QR dialog is then
     * dismissed its listener calls reportFailure, which returns at once.
     */
    private boolean reported;

    public PayDialog(Context context, SLPPayInfo payInfo) {
        super(context);
        this.payInfo = payInfo;
        // Back would dismiss without a result; only close (a cancel) leaves this first step.
        setBackHidden(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slp_dialog_pay);
        setTitle(R.string.slp_pay_title);
        TextView productName = findViewById(R.id.tv_product_name);
        productName.setText(payInfo.getProductName());
        TextView amount = findViewById(R.id.tv_amount);
        amount.setText(String.format(ResUtil.getString("slp_pay_amount_format"), payInfo.getAmount()));
        findViewById(R.id.btn_alipay_qr).setOnClickListener(v -> createOrder(TOOL_ALIPAY_QR));
        findViewById(R.id.btn_wechat_qr).setOnClickListener(v -> createOrder(TOOL_WECHAT_QR));
        findViewById(R.id.btn_wechat_pay).setOnClickListener(v -> createOrder(TOOL_WECHAT_APP));
    }

    @Override
    public void closeWithCallback() {
        // The base close runs before the cancel is reported; if a result already went out, the
        // reported flag keeps the cancel silent.
        super.closeWithCallback();
        reportFailure(SLPErrors.getPayCancelError());
    }

    private void createOrder(int tool) {
        // The new map receives the per-button charge_type, so the map returned by payInfo is not
        // written to.
        Map<String, String> params = new HashMap<>(payInfo.getMap());
        params.put("charge_type", String.valueOf(tool));
        Hud.showLoading(getContext());
        HttpClient.getInstance().createPayOrder(params, new HttpCallback() {
            @Override
            public void onResponse(Request request, HttpEntity entity) {
                Hud.dismissLoading();
                // The order is parsed before the ok check, so a refused reply may give null; both
                // cases end in the toast below.
                PayOrder order = entity.getDataEntity(PayOrder.class);
                HandlerUtil.runOnMainThread(() -> {
                    // No failure is reported here: the dialog stays up with the server's message
                    // as a toast, and the person may pick again or close.
                    if (!entity.isOk() || order == null) {
                        Hud.showToast(getContext(), entity.getMessage());
                        return;
                    }
                    // This dialog is dismissed before the next step shows; from here the result
                    // comes through that step's callbacks.
                    dismiss();
                    if (tool == TOOL_WECHAT_APP) {
                        payWithWeChat(order);
                    } else {
                        payWithQrCode(tool, order);
                    }
                });
            }

            @Override
            public void onError(Request request, Throwable error) {
                Hud.dismissLoading();
                // A transport error, like a refused order, shows a toast and leaves the dialog
                // open without reporting anything.
                Hud.showToast(getContext(), ResUtil.getString("sl_network_error"));
            }
        });
    }

    private void payWithQrCode(int tool, PayOrder order) {
        QrPayDialog dialog = new QrPayDialog(getContext(), tool, order.getOrderId(), order.getAmount(),
                order.getPayUrl());
        // The QR dialog hands back paid or not through resultCallback; both reach onPayResult with
        // this tool and order.
        dialog.resultCallback = paid -> onPayResult(tool, order, paid);
        // Any dismiss without a result is the user closing the QR code.
        dialog.setOnDismissListener(d -> reportFailure(SLPErrors.getPayCancelError()));
        dialog.show();
    }

    private void payWithWeChat(PayOrder order) {
        WechatPayInfo info = JsonBean.from(order.getExtensionInfo(), WechatPayInfo.class);
        // When the extension info gives no WechatPayInfo, api stays null and the case is reported
        // like WeChat not being installed.
        IWXAPI api = info == null ? null : WXAPIFactory.createWXAPI(getContext(), info.getAppId());
        if (api == null || !api.isWXAppInstalled()) {
            reportFailure(new SLError(ResUtil.getString("slp_wechat_not_installed")));
            return;
        }
        api.registerApp(info.getAppId());
        WeChatPayHolder holder = WeChatPayHolder.instance;
        holder.api = api;
        // The api and the result callback are kept on the shared WeChatPayHolder.instance because
        // this method keeps nothing after sendReq; a second WeChat payment replaces both.
        holder.payCallback = paid -> onPayResult(TOOL_WECHAT_APP, order, paid);
        // Every PayReq field is copied unchanged from the server's WechatPayInfo.
        PayReq req = new PayReq();
        req.appId = info.getAppId();
        req.partnerId = info.getPartnerId();
        req.prepayId = info.getPrepayId();
        req.nonceStr = info.getNonceStr();
        req.timeStamp = info.getTimestamp();
        req.packageValue = info.getPackageValue();
        req.sign = info.getSign();
        req.extData = info.getExtData();
        api.sendReq(req);
    }

    private void onPayResult(int tool, PayOrder order, boolean paid) {
        // A false result becomes the generic pay-failure error, which also passes the once-only
        // check in reportFailure.
        if (!paid) {
            reportFailure(new SLError(ResUtil.getString("slp_pay_fail")));
            return;
        }
        // Success is reported once; a missing payListener still marks the dialog as reported, so
        // nothing is sent later.
        if (reported) {
            return;
        }
        reported = true;
        PayListener listener = CallbackDispatcher.instance.payListener;
        if (listener != null) {
            listener.onPaySuccess(tool, order);
        }
    }

    /**
     * Shared by cancel, missing WeChat and failed payment. The first call wins and sets reported
     * even when no listener is registered.
     */
    private void reportFailure(SLError error) {
        if (reported) {
            return;
        }
        reported = true;
        PayListener listener = CallbackDispatcher.instance.payListener;
        if (listener != null) {
            listener.onPayFailure(error);
        }
    }
}
