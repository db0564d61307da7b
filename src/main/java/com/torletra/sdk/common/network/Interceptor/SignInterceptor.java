/*
 * Signs each request as it passes through the interceptor chain: proceed stores the result of sign
 * under "sign" in the request's params, then hands the request on with onNext. The static sign
 * method can also be called directly to reproduce a signature for a parameter map.
 */
package com.torletra.sdk.common.network.Interceptor;

import android.text.TextUtils;

import com.torletra.sdk.common.network.request.Request;
import com.torletra.sdk.common.util.SecurityUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * Signs the final parameter set: sign = md5 of "k1=v1&k2=v2&...&key=clientKey", keys sorted, with
 * only the entries that are sent (non-empty key and value).
 */
public class SignInterceptor extends Interceptor<Request> {

    public static final String SIGN = "sign";

    private final String clientKey;

    public SignInterceptor(String clientKey) {
        this.clientKey = clientKey;
    }

    @Override
    public void proceed(Request request) {
        // Overwrites any sign already present; params added after this interceptor are not covered
        // by the signature.
        request.params.put(SIGN, sign(request.params, clientKey));
        onNext(request);
    }

    public static String sign(Map<String, String> params, String clientKey) {
        StringBuilder builder = new StringBuilder();
        // Copying into a TreeMap sorts keys in String order, so map iteration order cannot change
        // the hash; for example, {b=2, a=1} hashes "a=1&b=2&key=…".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            // Because an existing "sign" entry is skipped, signing an already signed map gives the
            // same value.
            if (TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue())
                    || SIGN.equals(entry.getKey())) {
                continue;
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        builder.append("key=").append(clientKey);
        return SecurityUtil.md5(builder.toString());
    }
}
