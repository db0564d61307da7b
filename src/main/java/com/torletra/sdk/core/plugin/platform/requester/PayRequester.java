/*
 * Wraps the payment HTTP calls, creating an order and fetching product details, and turns each
 * HttpClient reply into a Callback result. Order creation shows a loading HUD and hides it on any
 * reply. On a rejected reply it shows the server message in a dialog and reports the error only
 * after the user confirms. The order callback lives in a field so that dialog listener can reach
 * it, while product queries pass their callback straight through.
 */
package com.torletra.sdk.core.plugin.platform.requester;

import android.app.Activity;

import com.torletra.sdk.common.entity.PayOrder;
import com.torletra.sdk.common.entity.SLError;
import com.torletra.sdk.common.network.HttpClient;
import com.torletra.sdk.common.network.HttpEntity;
import com.torletra.sdk.common.network.callback.HttpCallback;
import com.torletra.sdk.common.network.request.Request;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.common.ui.SLAlertDialog;
import com.torletra.sdk.common.util.ResUtil;
import com.torletra.sdk.core.framework.entity.SLProduct;

import java.util.List;
import java.util.Map;

public class PayRequester {
    /**
     * Set by every createPayOrder call and read when the reply or the dialog click arrives, so it
     * holds the callback of the most recent call.
     */
    private Callback<PayOrder> createPayOrderCallback;

    /**
     * 创建订单
     * @param activity
     * @param data
     * @param createPayOrderCallback 订单创建回调
     */
    public void createPayOrder(final Activity activity, Map<String, String> data, Callback<PayOrder> createPayOrderCallback) {
        this.createPayOrderCallback = createPayOrderCallback;
        Hud.showLoading(activity);
        HttpClient.getInstance().createPayOrder(data, new HttpCallback() {
            @Override
            public void onError(Request request, Throwable error) {
                Hud.dismissLoading();
                // Transport failures map to a localized generic network error instead of the
                // Throwable.
                PayRequester.this.createPayOrderCallback.onError(new SLError(ResUtil.getString("sl_network_error")));
            }

            @Override
            public void onResponse(Request request, final HttpEntity httpEntity) {
                Hud.dismissLoading();
                if (httpEntity.isOk()) {
                    PayRequester.this.createPayOrderCallback.onCompleted(httpEntity.getDataEntity(PayOrder.class));
                } else {
                    // The dialog is built on the UI thread, and the caller's onError waits until
                    // the user presses confirm.
                    activity.runOnUiThread(() -> showCreatePayOrderErrorDialog(activity, httpEntity));
                }
            }
        });
    }

    private void showCreatePayOrderErrorDialog(Activity activity, HttpEntity httpEntity) {
        SLAlertDialog.newBuilder(activity)
                .setMessage(httpEntity.getMessage())
                .setConfirmButton(null, new SLAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(SLAlertDialog dialog, int which) {
                        PayRequester.this.createPayOrderCallback.onError(httpEntity.getError());
                    }
                })
                .build()
                .show();
    }

    /**
     * 查询商品列表
     * @param productIdList 商品id列表
     * @param callback 回调
     */
    public void queryProductInfo(String[] productIdList, final Callback<List<SLProduct>> callback) {
        // Stays null when no IDs are given, so getProductList receives null instead of an empty
        // string.
        String productIds = null;
        if (productIdList != null && productIdList.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < productIdList.length; i++) {
                sb.append(productIdList[i]);
                // The comma goes only between items, so {"a","b","c"} becomes "a,b,c" and a single
                // ID gets no comma.
                if (i != productIdList.length - 1) sb.append(",");
            }
            productIds = sb.toString();
        }
        HttpClient.getInstance().getProductList(productIds, new HttpCallback() {
            @Override
            public void onError(Request request, Throwable error) {
                callback.onError(new SLError(ResUtil.getString("sl_network_error")));
            }

            @Override
            public void onResponse(Request request, final HttpEntity httpEntity) {
                if (httpEntity.isOk()) {
                    // Unlike order creation there is no HUD or dialog here, so a rejected reply
                    // goes directly to onError.
                    callback.onCompleted(httpEntity.getDataEntities(SLProduct.class));
                } else {
                    callback.onError(httpEntity.getError());
                }
            }
        });
    }
}
