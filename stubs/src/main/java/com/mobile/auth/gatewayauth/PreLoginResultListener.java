// Stand-in for the one-key phone-number login service (com.mobile.auth.gatewayauth): prefetch result.
// Called on the main looper; on failure msg is a TokenRet JSON string (code and msg).
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {

    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String msg);
}
