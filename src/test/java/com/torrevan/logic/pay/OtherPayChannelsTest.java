package com.torrevan.logic.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import com.dmm.games.api.opensocial.DmmGamesPaymentApi;
import com.gaa.sdk.iap.PurchaseClient;
import com.google.gson.Gson;
import com.huawei.hms.iap.StubAppGallery;
import com.ld.sdk.LDSdkManager;
import com.tencent.mmkv.MMKV;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.ui.WebManagerCenterActivity;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.billing.PayChannel;
import com.torrevan.logic.pay.billing.ProductInfo;
import com.torrevan.test.GameHost;
import com.torrevan.test.LoginAnswer;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class OtherPayChannelsTest {
    @After
    public void reset() {
        StubAppGallery.reset();
        DmmGamesPaymentApi.reset();
        LDSdkManager.reset();
        PurchaseClient.reset();
        // The channel instances are static, so they are cleared to make the next test build its
        // channel again from its own pay type.
        PayChannel.getInstances().clear();
        // The pay type is static and is put back to 0 for the same reason.
        Global.CURRENTPAYTYPE = 0;
        // Drops receipts queued for upload, so that a refused one cannot be sent again during
        // another test.
        MMKV.defaultMMKV().remove("UPLOAD_ARRAY");
        GameHost.control("{\"reload\":true}");
    }

    /**
     * serverSettings is the inside of a "set" object: "\"payInit.payType\":5" posts
     * {"set":{"payInit.payType":5}}. It is sent before launch, so init and login read it. Every
     * test logs into the same fixed account, and the login must give a result.
     */
    private static AppActivity loggedIn(String serverSettings) {
        GameHost.control("{\"set\":{" + serverSettings + "}}");
        GameHost.turnNoticesAfterLoginOff();
        AppActivity activity = GameHost.launchInitialized();
        GameHost.waitOutLoginThrottle(); // login shares the 1 s throttle of the last test's pay
        assertNotNull(LoginAnswer.loginWithAccount(activity, "player@example.com", "Player2026").await().result);
        GameHost.waitOutLoginThrottle(); // doPay shares login's 1 s throttle
        return activity;
    }

    /** Pays through SdkApiManager.doPay as the game does and collects every code the listener gets. */
    private static List<Integer> doPay(Activity activity, String cpOrder) {
        PayParams.PreOrderParamBean bean = new PayParams.PreOrderParamBean();
        bean.setCpOrderId(cpOrder);
        bean.setFeePointId("1001");
        bean.setGoodId("1001");
        bean.setMoney(99);
        List<Integer> codes = new ArrayList<>();
        SdkApiManager.getInstance().doPay(activity, bean, (code, msg) -> codes.add(code));
        return codes;
    }

    /** The pay screen the store stand-in started for result, answered as the screen answers. */
    private static void answerPayScreen(Activity activity) {
        AtomicReference<ShadowActivity.IntentForResult> screen = new AtomicReference<>();
        assertTrue(GameHost.waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() == null && !next.intent.getAction().endsWith("REQUEST_PERMISSIONS")) {
                screen.set(next);
            }
            return screen.get() != null;
        }, 15000));
        shadowOf(activity).receiveResult(screen.get().intent, Activity.RESULT_OK, screen.get().intent);
    }

    /** The server's last order of this game order, or null. */
    private static JSONObject order(String cpOrder) throws Exception {
        JSONArray orders = new JSONObject(GameHost.control(null)).getJSONArray("orders");
        JSONObject found = null;
        for (int i = 0; i < orders.length(); i++) {
            found = cpOrder.equals(orders.getJSONObject(i).optString("cpOrderId")) ? orders.getJSONObject(i) : found;
        }
        return found;
    }

    @Test
    public void huaweiPayReachesTheGame() throws Exception {
        // Pay type 5 goes through the StubAppGallery channel, which needs its pay screen answered.
        AppActivity game = loggedIn("\"payInit.payType\":5");
        StubAppGallery.setPurchase("tv_gem_60");
        AppActivity.JD_Pay(GameHost.payOrder("cp-hw", "1001"));
        answerPayScreen(game);
        assertEquals("{\"extension\":\"ext-cp-hw\"}", GameHost.awaitReceived("JD_ON_PAY_DATA", 20000));
        assertTrue(StubAppGallery.getOwnedPurchases().isEmpty());
        // The purchase is consumed and the server order is paid (status 2).
        assertEquals(2, order("cp-hw").getInt("status"));
    }

    @Test
    public void dmmPayReportsItsReceipt() throws Exception {
        // Pay type 21 goes through the DmmGamesPaymentApi stub, which also opens a pay screen.
        AppActivity game = loggedIn("\"payInit.payType\":21");
        DmmGamesPaymentApi.setPurchase("tv_gem_60");
        AppActivity.JD_Pay(GameHost.payOrder("cp-dmm", "1001"));
        answerPayScreen(game);
        // the receipt is accepted and the purchase consumed; the plug-in tells the game nothing of it
        assertTrue(GameHost.waitFor(() -> DmmGamesPaymentApi.getOwnedPurchases().isEmpty(), 20000));
        assertEquals(2, order("cp-dmm").getInt("status"));
    }

    @Test
    public void leiDianPayReachesTheGame() throws Exception {
        // Pay type 22 goes through LDSdkManager, which completes without a pay screen.
        AppActivity game = loggedIn("\"payInit.payType\":22");
        LDSdkManager.setPurchase("tv_gem_60");
        AppActivity.JD_Pay(GameHost.payOrder("cp-ld", "1001"));
        assertEquals("{\"extension\":\"ext-cp-ld\"}", GameHost.awaitReceived("JD_ON_PAY_DATA", 20000));
        // Only 1001 is mapped to a product, so 1002 does not appear in the list below, and the
        // list has one entry.
        LDSdkManager.setProduct(1001, "tv_gem_60");
        AtomicReference<List<ProductInfo>> products = new AtomicReference<>();
        SdkApiManager.getInstance().getFeePointInfo(game, 22, new ArrayList<>(Arrays.asList(1001, 1002)),
                (code, list) -> products.set(code == 0 ? list : new ArrayList<>()));
        assertTrue(GameHost.waitFor(() -> products.get() != null, 15000));
        // The exact JSON pins the field order and the empty fields of ProductInfo; title and
        // description fall back to the product id.
        assertEquals("[{\"feepointId\":1001,\"productId\":\"tv_gem_60\",\"price\":\"USD 0.99\",\"priceCents\":99,"
                + "\"price_currency_code\":\"USD\",\"title\":\"tv_gem_60\",\"description\":\"tv_gem_60\"}]", new Gson().toJson(products.get()));
    }

    @Test
    public void oneStorePayReachesTheGame() throws Exception {
        // Pay type 13 goes through PurchaseClient, with no pay screen.
        loggedIn("\"payInit.payType\":13");
        PurchaseClient.setPurchase("tv_gem_60");
        AppActivity.JD_Pay(GameHost.payOrder("cp-one", "1001"));
        assertEquals("{\"extension\":\"ext-cp-one\"}", GameHost.awaitReceived("JD_ON_PAY_DATA", 20000));
        assertTrue(PurchaseClient.getOwnedPurchases().isEmpty());
        assertEquals(2, order("cp-one").getInt("status"));
    }

    /** Unpaid stores: each channel reports a failure code and the game gets no pay data. */
    @Test
    public void unpaidPurchasesReportFailure() throws Exception {
        // One login serves all four pays: the server's pay type is changed between them, and each
        // pay after the first waits out the throttle first.
        AppActivity game = loggedIn("\"payInit.payType\":5");
        List<Integer> huawei = doPay(game, "cp-hw-no");
        answerPayScreen(game);
        // On this channel the failure arrives as code 60000; the other three report
        // PayManager.GOOGLEFAILEDCODE.
        assertTrue(GameHost.waitFor(() -> huawei.contains(60000), 15000));
        GameHost.control("{\"set\":{\"payInit.payType\":21}}");
        GameHost.waitOutLoginThrottle();
        List<Integer> dmm = doPay(game, "cp-dmm-no");
        answerPayScreen(game);
        // On this channel the failure comes only after the pay screen is answered.
        assertTrue(GameHost.waitFor(() -> dmm.contains(PayManager.GOOGLEFAILEDCODE), 15000));
        GameHost.control("{\"set\":{\"payInit.payType\":22}}");
        GameHost.waitOutLoginThrottle();
        List<Integer> leiDian = doPay(game, "cp-ld-no");
        assertTrue(GameHost.waitFor(() -> leiDian.contains(PayManager.GOOGLEFAILEDCODE), 15000));
        GameHost.control("{\"set\":{\"payInit.payType\":13}}");
        GameHost.waitOutLoginThrottle();
        List<Integer> oneStore = doPay(game, "cp-one-no");
        assertTrue(GameHost.waitFor(() -> oneStore.contains(PayManager.GOOGLEFAILEDCODE), 15000));
        // Only the first order's end status is checked: 3, the failed state.
        assertEquals(3, order("cp-hw-no").getInt("status"));
    }

    /**
     * Waits for the start of the web pay page, drops other starts on the way, checks its URL and
     * its isPay flag, then builds it as Android would.
     */
    private static WebManagerCenterActivity webPayPage() {
        Intent page = GameHost.awaitStarted(WebManagerCenterActivity.class);
        assertNotNull(page);
        assertEquals("https://service.example/pay/index.html", page.getStringExtra("loadUrl"));
        assertTrue(page.getBooleanExtra("isPay", false));
        return Robolectric.buildActivity(WebManagerCenterActivity.class, page).setup().get();
    }

    @Test
    public void webPayFinishReachesTheGame() throws Exception {
        // The payment terms switch sends JD_Pay to the web page instead of a native channel.
        loggedIn("\"payInit.paymentTermsSwitch\":true");
        AppActivity.JD_Pay(GameHost.payOrder("cp-web", "1001"));
        WebManagerCenterActivity page = webPayPage();
        // A finish notice with state "2" hands the game its pay data and closes the page.
        GameHost.callPage(page.webView, "zfFinishNotify", "{\"state\":\"2\",\"orderId\":\"SO1\",\"money\":\"99\"}");
        assertEquals("{\"extension\":\"ext-cp-web\"}", GameHost.awaitReceived("JD_ON_PAY_DATA", 5000));
        assertTrue(page.isFinishing());
    }

    /** The page's launchPay hands the order to a native channel; payPolling follows the order on the server. */
    @Test
    public void webPayLaunchesNativePayAndPolls() throws Exception {
        // Pay type 5 decides which native channel the page's launchPay uses.
        AppActivity game = loggedIn("\"payInit.paymentTermsSwitch\":true,\"payInit.payType\":5");
        AppActivity.JD_Pay(GameHost.payOrder("cp-web-hw", "1001"));
        WebManagerCenterActivity page = webPayPage();
        StubAppGallery.setPurchase("tv_gem_60");
        // Requires the stub purchase set first and the pay screen answered after.
        GameHost.callPage(page.webView, "launchPay", "{\"payType\":\"Huawei\"}");
        answerPayScreen(game);
        assertEquals("{\"extension\":\"ext-cp-web-hw\"}", GameHost.awaitReceived("JD_ON_PAY_DATA", 20000));
        String orderId = order("cp-web-hw").getString("orderId");
        // Counts the success events before the poll, so the check below needs exactly one more.
        int credited = successEvents();
        GameHost.callPage(page.webView, "payPolling", "{\"zfId\":\"" + orderId + "\",\"zfMn\":99,\"gameZfId\":\"cp-web-hw\"}");
        // The poll runs after a delay on the main looper, so the looper's clock is moved 3 s
        // ahead.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the poll's delay
        assertTrue(GameHost.waitFor(() -> successEvents() == credited + 1, 15000));
    }

    /**
     * Counts analytics records that start with the track of sdk_initiated_success.
     */
    private static int successEvents() {
        int count = 0;
        for (String record : ThinkingAnalyticsSDK.getRecords()) {
            count += record.startsWith("track sdk_initiated_success") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void webPayFinishWithAnEmptyStateEndsAsCancelled() throws Exception {
        AppActivity game = loggedIn("\"payInit.paymentTermsSwitch\":true");
        // Paid through doPay, so the listener's codes can be read.
        List<Integer> codes = doPay(game, "cp-web-empty");
        WebManagerCenterActivity page = webPayPage();
        // An empty state in the finish notice ends the pay as PayManager.PAYCANCEL and closes the
        // page.
        GameHost.callPage(page.webView, "zfFinishNotify", "{\"state\":\"\",\"orderId\":\"SO2\"}");
        assertTrue(GameHost.waitFor(() -> codes.contains(PayManager.PAYCANCEL), 5000));
        assertTrue(page.isFinishing());
    }
}
