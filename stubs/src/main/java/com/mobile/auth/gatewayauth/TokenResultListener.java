// Stand-in for the one-key phone-number login service (com.mobile.auth.gatewayauth): token results.
// Both methods receive a JSON string that TokenRet.fromJson reads; they are called on the main looper.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
