/*
 * Drives the pay flow end to end through the harness: each test logs in with a password, sends
 * role info, calls pay from Unity, taps a method in PayDialog, then checks the order the harness
 * server stored, the dialogs shown and the message sent back to Unity. QR methods are followed
 * through status polls that only come due when the harness clock is advanced. A closed, cancelled
 * or unavailable payment must end with a single result 0 message. The last test reads product info
 * from the Director callback rather than from Unity messages.
 */
package com.torletra.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.reyun.tracking.sdk.Tracking;
import com.torletra.sdk.SdkHarness;
import com.torletra.sdk.SdkTestCase;
import com.torletra.sdk.common.ui.SLAlertDialog;
import com.torletra.sdk.core.Director;
import com.torletra.sdk.core.framework.SLPlatform;
import com.torletra.sdk.core.framework.entity.SLActionResult;
import com.torletra.sdk.core.framework.entity.SLProduct;
import com.torletra.sdk.platform.ui.pay.PayDialog;
import com.torletra.sdk.platform.ui.pay.QrPayDialog;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Pay from Unity after login and role info: PayDialog, the order, the QR code and its polling; the product query. */
public class PayTest extends SdkTestCase {

    private static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"勇者\",\"zoneId\":\"z1\",\"zoneName\":\"一区\",\"roleLevel\":3}";
    private static final String PAY = "{\"productId\":\"p1\",\"productName\":\"60 钻石\",\"productAmount\":6}";
    private static final String CANCELLED = "Main.OnSdkMessage: {\"action\":\"pay\",\"result\":0,\"errorCode\":\"101\",\"errorMessage\":\"支付已取消\"}";

    /**
     * Login and role info must come first, since payBeforeLoginOrRoleInfoMakesNoOrder shows that
     * pay without either makes no order; returns the PayDialog left on top.
     */
    private PayDialog openPayDialog() throws Exception {
        sdk.loginWithPassword("13800000000", "pass1234");
        sdk.call("setRoleInfo", ROLE);
        sdk.call("pay", PAY);
        return sdk.topDialog(PayDialog.class);
    }

    @Test
    public void alipayQrPaidShowsSuccessThenReportsPayAndPurchase() throws Exception {
        String shown = SdkHarness.describe(openPayDialog());
        assertTrue(shown, shown.contains("60 钻石") && shown.contains("6.00"));
        sdk.tap("btn_alipay_qr");
        sdk.await("the QR code", () -> sdk.topDialog() instanceof QrPayDialog);
        String orderId = sdk.server.lastOrderId();
        JSONObject order = sdk.server.orderSnapshot(orderId);
        assertEquals(2, order.getInt("charge_type"));
        // productAmount 6 in PAY becomes money 600 on the order, a hundredfold, while both dialogs
        // show it as 6.00.
        assertEquals(600, order.getInt("money"));
        assertTrue(SdkHarness.describe(sdk.topDialog()).contains("￥ 6.00"));
        assertNotNull(((ImageView) sdk.view("iv_qr_code")).getDrawable());

        // Moving the harness clock 2000 forward lets the first status poll come due; the order is
        // still unpaid, so the QR dialog stays.
        sdk.advance(2000);
        sdk.await("a status poll", () -> sdk.server.requestedPaths().contains("order_pay_status"));
        assertTrue(sdk.topDialog() instanceof QrPayDialog);
        sdk.server.markPaid(orderId);
        sdk.advance(2000);
        sdk.await("the success dialog", () -> sdk.topDialog() instanceof SLAlertDialog);
        // Success reaches Unity only once the success dialog is confirmed, not when the poll first
        // sees the paid order.
        assertFalse(String.valueOf(sdk.lastUnityMessage()).contains("\"pay\""));
        sdk.tap("btn_confirm");
        assertEquals("Main.OnSdkMessage: {\"action\":\"pay\",\"result\":1}", sdk.lastUnityMessage());
        // The tracking record carries the order id and the amount as 6.0, not the 600 stored on
        // the order.
        assertTrue(Tracking.events.toString(), Tracking.events.contains("payment " + orderId + " alipay CNY 6.0"));
    }

    @Test
    public void wechatQrClosedOrderReportsPayFailure() throws Exception {
        openPayDialog();
        sdk.tap("btn_wechat_qr");
        sdk.await("the QR code", () -> sdk.topDialog() instanceof QrPayDialog);
        assertEquals(7, sdk.server.orderSnapshot(sdk.server.lastOrderId()).getInt("charge_type"));
        // A closed order seen by the next poll ends the flow with result 0 and takes the QR dialog
        // down.
        sdk.server.markClosed(sdk.server.lastOrderId());
        sdk.advance(2000);
        sdk.await("pay result", () -> String.valueOf(sdk.lastUnityMessage()).contains("\"pay\""));
        assertTrue(sdk.lastUnityMessage(), sdk.lastUnityMessage().contains("\"action\":\"pay\",\"result\":0"));
        assertFalse(sdk.topDialog() instanceof QrPayDialog);
    }

    @Test
    public void closingPayDialogOrQrCodeCancels() throws Exception {
        openPayDialog();
        // The back button is hidden on the first page; closing there reports the cancel before any
        // create_order request, so no order exists until a method is chosen.
        assertEquals(View.INVISIBLE, sdk.view("btn_back").getVisibility());
        sdk.tap("btn_close");
        assertEquals(CANCELLED, sdk.lastUnityMessage());
        assertFalse(sdk.server.requestedPaths().contains("create_order"));

        // Login and role info survive the cancel, so pay can be called again directly.
        sdk.call("pay", PAY);
        sdk.tap("btn_alipay_qr");
        sdk.await("the QR code", () -> sdk.topDialog() instanceof QrPayDialog);
        // Counting messages shows that closing the QR dialog sends exactly one message, the
        // cancel, and no separate failure.
        int messages = sdk.unityMessages().size();
        sdk.tap("btn_close");
        assertEquals(messages + 1, sdk.unityMessages().size());
        assertEquals(CANCELLED, sdk.lastUnityMessage());
    }

    @Test
    public void wechatAppPayWithoutWeChatEndsWithAMessage() throws Exception {
        openPayDialog();
        sdk.tap("btn_wechat_pay");
        sdk.await("pay result", () -> String.valueOf(sdk.lastUnityMessage()).contains("\"pay\""));
        // An order with charge_type 5 is still created although the pay ends without WeChat; the
        // result carries errorCode 0, not the 101 used for a cancel.
        assertEquals(5, sdk.server.orderSnapshot(sdk.server.lastOrderId()).getInt("charge_type"));
        assertEquals("Main.OnSdkMessage: {\"action\":\"pay\",\"result\":0,\"errorCode\":\"0\",\"errorMessage\":\"未安装微信\"}",
                sdk.lastUnityMessage());
    }

    @Test
    public void payBeforeLoginOrRoleInfoMakesNoOrder() throws Exception {
        // Logs in by hand so pay can be tried both before login and after login without role info;
        // each attempt only toasts.
        sdk.call("setCallback", "Main", "OnSdkMessage");
        sdk.launch();
        sdk.tap("btn_accept");
        sdk.call("pay", PAY);
        assertEquals("支付失败，用户未登录", sdk.latestToast());
        sdk.call("login");
        sdk.tap("btn_i_know");
        sdk.tap("btn_image");
        sdk.server.registerAccount("13800000000", "pass1234");
        sdk.type("et_phone", "13800000000");
        sdk.tap("btn_next");
        sdk.type("et_password", "pass1234");
        sdk.tap("btn_next");
        sdk.await("login", () -> String.valueOf(sdk.lastUnityMessage()).contains("\"login\""));
        sdk.call("pay", PAY);
        assertEquals("支付失败，未设置角色信息", sdk.latestToast());
        assertFalse(sdk.topDialog() instanceof PayDialog);
        assertFalse(sdk.server.requestedPaths().contains("create_order"));
    }

    @Test
    public void productQueryReportsProductsOrNullUnder112() throws Exception {
        sdk.launch();
        sdk.tap("btn_accept");
        List<SLActionResult> results = new ArrayList<>();
        // Replacing the Director callback captures the SLActionResult objects themselves, so their
        // raw data can be inspected.
        Director.getInstance().setCallback(results::add);
        SLPlatform.getInstance().queryProductInfo("p1", "p3");
        sdk.await("products", () -> !results.isEmpty());
        assertEquals(112, results.get(0).getActionId());
        List<?> products = (List<?>) results.get(0).getData();
        assertEquals(2, products.size());
        SLProduct first = (SLProduct) products.get(0);
        assertEquals("p1", first.getProductId());
        assertEquals(600, first.getPrice());
        // The requested ids reach product_list as one comma-joined product_id, p1,p3.
        assertEquals("p1,p3", sdk.server.lastParams("product_list").get("product_id"));

        // A failing product_list still yields a result with action id 112 but null data, so
        // receivers must check for null.
        sdk.server.failNext("product_list", 500, "服务器繁忙");
        SLPlatform.getInstance().queryProductInfo("p1");
        sdk.await("the failure", () -> results.size() == 2);
        assertEquals(112, results.get(1).getActionId());
        assertNull(results.get(1).getData());
    }
}
