/*
 * Builds the SDK's cancel errors by pairing the fixed codes 100 and 101 with localized messages
 * read from string resources.
 */
package com.torletra.sdk.platform.framework;

import com.torletra.sdk.common.entity.SLError;
import com.torletra.sdk.common.util.ResUtil;

/**
 * 预定义错误信息
 */
public final class SLPErrors {

    public static final int LOGIN_CANCEL = 100; // 取消登录
    public static final int PAY_CANCEL = 101; // 取消支付

    /**
     * Builds a new SLError on each call and reads the message from resources at that moment.
     */
    public static SLError getLoginCancelError() {
        return new SLError(LOGIN_CANCEL, ResUtil.getString("slp_login_cancel"));
    }

    public static SLError getPayCancelError() {
        return new SLError(PAY_CANCEL, ResUtil.getString("slp_pay_cancel"));
    }
}
