/*
 * Confirm-button handler for the payment-success popup. It closes the QR pay dialog, which also
 * closes the popup and stops its countdown, then reports true to resultCallback if one is set.
 */
package com.torletra.sdk.platform.ui.pay;

import com.torletra.sdk.common.ui.SLAlertDialog;

public class QrPayConfirmListener extends SLAlertDialog.OnClickListener {

    public final QrPayDialog payDialog;

    public QrPayConfirmListener(QrPayDialog payDialog) {
        super();
        this.payDialog = payDialog;
    }

    @Override
    public void onClick(SLAlertDialog dialog, int which) {
        payDialog.dismiss();
        if (null != payDialog.resultCallback) {
            payDialog.resultCallback.onResult(true);
        }
    }

}
