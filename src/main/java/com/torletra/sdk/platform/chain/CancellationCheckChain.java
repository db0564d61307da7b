package com.torletra.sdk.platform.chain;

import android.content.Context;
import android.os.Handler;

import com.torletra.sdk.common.chain.Chain;
import com.torletra.sdk.common.network.HttpClient;
import com.torletra.sdk.common.ui.Hud;

/**
 * Asks the server whether the account can be cancelled; the callback calls onNext only on success.
 */
public final class CancellationCheckChain extends Chain {
    public final Context context;
    public final Handler handler;


    public CancellationCheckChain(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run(Object  param) {
        // The param must be null or a Void, so in practice it is always null.
        Void aVoid = (Void) param;
        // The callback dismisses this on both error and response.
        Hud.showLoading(context);
        CancellationCheckCallback cancellationCheckCallback = new CancellationCheckCallback(this,aVoid);

        HttpClient.getInstance().userRequestWithPath("user/cancellation_check").build().execute(cancellationCheckCallback);
    }


}
