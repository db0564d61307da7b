/*
 * Receives the WeChat SDK result intent. onCreate hands the intent to the shared api in
 * WeChatPayHolder, which calls back onResp on this activity. onResp closes the activity at once
 * and, for pay responses only, passes success or failure to the holder's payCallback. Incoming
 * requests are ignored.
 */
package com.torletra.sdk.platform.ui.pay.wechat;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付的回调页面
 */
public class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatPayHolder holder = WeChatPayHolder.instance;
        // holder.api has to be set before this activity starts, because it is used here without a
        // null check.
        holder.api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        finish();
        WeChatPayHolder holder = WeChatPayHolder.instance;
        if (ConstantsAPI.COMMAND_PAY_BY_WX == baseResp.getType()) {
            // Any code other than ERR_OK reports false. payCallback must already be set.
            holder.payCallback.onResult(BaseResp.ErrCode.ERR_OK == baseResp.errCode);
        }
    }

}
