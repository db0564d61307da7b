/*
 * Runs the server-side cancellation check as a Chain<Void> step. It shows loading, then requests
 * the user/cancellation_check path, and CancellationCheckCallback decides whether the chain
 * continues.
 */
package com.torletra.sdk.platform.chain;

import android.content.Context;
import android.os.Handler;

import com.torletra.sdk.common.chain.Chain;
import com.torletra.sdk.common.network.HttpClient;
import com.torletra.sdk.common.ui.Hud;

public final class CancellationCheckChain extends Chain<Void> {
    public final Context context;
    public final Handler handler;


    public CancellationCheckChain(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run(Void aVoid) {
        // Dismissed by the callback on every outcome.
        Hud.showLoading(context);
        HttpClient.getInstance().userRequestWithPath("user/cancellation_check").build().execute(new CancellationCheckCallback(this,aVoid));
    }


}
