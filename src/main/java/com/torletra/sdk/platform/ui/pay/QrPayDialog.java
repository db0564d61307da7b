/*
 * Shows a QR code for a payment URL and waits for the payment result by polling. onCreate draws
 * the code and posts the first status query two seconds later on a Handler. Each response either
 * posts the query again, reports a closed order, or opens a success popup counted down by a
 * once-a-second Timer running CountdownTask. The handler field also marks whether the dialog is
 * alive: dismiss clears pending posts and nulls it, so late network responses and timer ticks are
 * ignored. resultCallback gets true on success and false when the order is closed.
 */
package com.torletra.sdk.platform.ui.pay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.torletra.sdk.common.callback.Callback;
import com.torletra.sdk.common.network.HttpEntity;
import com.torletra.sdk.common.network.callback.HttpCallback;
import com.torletra.sdk.common.network.request.Request;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.common.ui.SLAlertDialog;
import com.torletra.sdk.platform.R;
import com.torletra.sdk.platform.chain.ChainHelper;
import com.torletra.sdk.platform.entity.ClosedStatus;
import com.torletra.sdk.platform.ui.DialogManager;
import com.torletra.sdk.platform.ui.base.ThemedDialog;

import java.util.Timer;

/**
 * 扫码支付
 */
public final class QrPayDialog extends ThemedDialog {

    public final int payType;
    public final String orderId;
    public final int amount;
    public final String codeUrl;

    public SLAlertDialog successDialog;
    /**
     * Created in onCreate, on the thread that runs it. It is null before onCreate and after
     * dismiss, and the poll callback and CountdownTask check for that null to stop.
     */
    public Handler handler;
    /**
     * Kept as one instance so that repeated postDelayed calls and removeCallbacksAndMessages all
     * refer to the same poll step.
     */
    public Runnable pollRunnable;
    /**
     * Set by the caller. If it stays null, results are dropped.
     */
    public Callback<Boolean> resultCallback;

    public QrPayDialog(Context context, int payType, String orderId, int amount, String codeUrl) {
        super(context);
        this.payType = payType;
        this.orderId = orderId;
        this.amount = amount;
        this.codeUrl = codeUrl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.slp_dialog_qr_pay);
        findViewById(R.id.btn_close).setOnClickListener(this::onCloseClick);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvAmount = findViewById(R.id.tv_amount);
        ImageView ivQrCode = findViewById(R.id.iv_qr_code);
        TextView tvDesc = findViewById(R.id.tv_desc);

        // Only the two QR pay types set a title and description; any other payType keeps the
        // layout's own text.
        if (PayDialog.TOOL_ALIPAY_QR == payType) {
            tvTitle.setText(R.string.slp_title_alipay_qr_code);
            tvDesc.setText(R.string.slp_alipay_qr_code_desc);
        } else if (PayDialog.TOOL_WECHAT_QR == payType) {
            tvTitle.setText(R.string.slp_title_wechat_pay_qr_code);
            tvDesc.setText(R.string.slp_wechat_pay_qr_code_desc);
        }
        // amount is in cents, so 1999 is shown as "￥ 19.99".
        tvAmount.setText(String.format("￥ %.2f", amount / 100D));

        // If encoding fails, the dialog closes before the handler exists, so no polling ever
        // starts.
        try {
            Bitmap bitmap = toQRCode(codeUrl, 200, 200);
            ivQrCode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            Hud.showToast(getContext(), R.string.slp_create_qr_code_fail);
            dismiss();
            return;
        }

        // The first status query runs two seconds after the dialog is created.
        pollRunnable = this::startPolling;
        handler = new Handler();
        handler.postDelayed(pollRunnable, 2000);
        DialogManager.getInstance().register(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // This also closes the success popup, for example when CountdownTask reaches zero or its
        // confirm button is pressed.
        if (null != successDialog) {
            successDialog.dismiss();
            successDialog = null;
        }
        DialogManager.getInstance().unregister(this);
        if (null != countdownTimer) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        // Each resource is released only if it is still held, so a second call does nothing more.
        // handler is nulled last, so in-flight poll responses and countdown ticks see the dialog
        // as gone.
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Unset modules stay 0, which is fully transparent in ARGB_8888, so only dark modules are
     * drawn. Pixel (x, y) is stored at index y * width + x; for example, (3, 2) in a 200-wide
     * matrix is index 403.
     */
    private Bitmap toQRCode(String content, int width, int height) throws WriterException {
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height);

        int matrixWidth = bitMatrix.getWidth();
        int matrixHeight = bitMatrix.getHeight();

        int[] pixels = new int[matrixWidth * matrixHeight];
        for (int y = 0; y < matrixHeight; y++) {
            for (int x = 0; x < matrixWidth; x++) {
                if (bitMatrix.get(x, y)) {
                    pixels[y * matrixWidth + x] = Color.BLACK;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
        return bitmap;
    }

    /**
     * Sends one status query per call. Every outcome that isn't final posts pollRunnable again
     * after 2000 ms, so queries repeat until the order completes or closes, or the dialog is
     * dismissed.
     */
    private void startPolling() {
        ChainHelper.queryPayStatus(payType, orderId, new HttpCallback() {
            @Override
            public void onResponse(Request request, HttpEntity entity) {
                // A null handler means dismiss already ran, so the response is dropped and polling
                // stops.
                if (null == handler) {
                    return;
                }
                if (!entity.isOk()) {
                    handler.postDelayed(pollRunnable, 2000);
                    return;
                }
                ClosedStatus closedStatus = entity.getDataEntity(ClosedStatus.class);
                if (null == closedStatus) {
                    handler.postDelayed(pollRunnable, 2000);
                    return;
                }
                // On completion, any queued poll is removed so no further query is sent, and the
                // success popup is shown on the handler's thread.
                if (closedStatus.isCompleted()) {
                    if (null != handler) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    handler.post(this::showPaySuccess);
                } else if (closedStatus.isClosed()) {
                    dismiss();
                    if (null != resultCallback) {
                        resultCallback.onResult(false);
                    }
                } else {
                    handler.postDelayed(pollRunnable, 2000);
                }
            }

            @Override
            public void onError(Request request, Throwable error) {
                // Network errors retry on the same 2-second interval while the dialog is alive.
                if (null != handler) {
                    handler.postDelayed(pollRunnable, 2000);
                }
            }

            private void showPaySuccess() {
                // Any earlier popup is closed first, so only one is showing.
                if (null != successDialog) {
                    successDialog.dismiss();
                    successDialog = null;
                }
                successDialog = SLAlertDialog.newBuilder(QrPayDialog.this.getContext())
                        .setContentView(R.layout.slp_dialog_pay_success)
                        .setTitle(R.string.slp_title_qr_code_pay_success)
                        .setConfirmButton(R.string.slp_back_to_game, new QrPayConfirmListener(QrPayDialog.this))
                        .build();
                successDialog.show();

                // Cancelling an old timer keeps a single countdown running against the shared
                // countdownSeconds.
                if (null != countdownTimer) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }
                countdownTimer = new Timer();
                // The first tick fires at once, then one fires every second.
                countdownTimer.schedule(new CountdownTask(QrPayDialog.this), 0, 1000);
            }
        });
    }

    public Timer countdownTimer;
    /**
     * The ticks show 5 down to 1 on the confirm button. The tick that sees 0 closes both dialogs
     * and reports true, about five seconds after the popup appears.
     */
    public int countdownSeconds = 5;

}
