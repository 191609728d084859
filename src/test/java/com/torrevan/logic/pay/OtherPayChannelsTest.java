package com.torrevan.logic.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import com.dmm.games.api.opensocial.DmmGamesPaymentApi;
import com.gaa.sdk.iap.PurchaseClient;
import com.huawei.hms.iap.StubAppGallery;
import com.ld.sdk.LDSdkManager;
import com.tencent.mmkv.MMKV;
import com.torrevan.baselib.https.base.IGameCallBack;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.ui.WebManagerCenterActivity;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.billing.PayChannel;
import com.torrevan.test.GameHost;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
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
        PayChannel.getInstances().clear();
        Global.CURRENTPAYTYPE = 0;
        MMKV.defaultMMKV().remove("UPLOAD_ARRAY");
        GameHost.control("{\"reload\":true}");
    }

    private static AppActivity loggedIn(String serverSettings) {
        GameHost.control("{\"set\":{" + serverSettings + ",\"announcement.patch.noticeAfterSdkLoginSwitch\":\"0\","
                + "\"announcement.patch.guideImageAfterSdkLoginSwitch\":\"0\"}}");
        AppActivity activity = GameHost.launch();
        AppActivity.JD_Init();
        assertEquals("1", GameHost.awaitReceived("JD_ON_RESULT", 15000));
        GameHost.waitFor(() -> false, 1100); // login shares the 1 s throttle of the last test's pay
        AtomicReference<LoginResult> login = new AtomicReference<>();
        SdkApiManager.getInstance().loginWithAccount(activity, "player@example.com", "Player2026", new IGameCallBack<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                login.set(result);
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        assertTrue(GameHost.waitFor(() -> login.get() != null, 15000));
        GameHost.waitFor(() -> false, 1100); // doPay shares login's 1 s throttle
        return activity;
    }

    private static String order(String cpOrder) {
        return "{\"cp_order_no\":\"" + cpOrder + "\",\"roleID\":\"7001\",\"roleName\":\"Hero\",\"serverID\":\"1\","
                + "\"serverName\":\"S1\",\"productId\":\"1001\",\"price\":99,\"productName\":\"Gems\","
                + "\"productDesc\":\"gems\",\"extension\":\"ext-" + cpOrder + "\",\"vip\":\"1\","
                + "\"pay_url\":\"https://notify.example/cp\",\"roleLevel\":\"10\"}";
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

    private static String serverOrders() {
        String state = GameHost.control(null);
        return state.substring(state.indexOf("\"orders\""));
    }

    @Test
    public void huaweiPayReachesTheGame() throws Exception {
        AppActivity game = loggedIn("\"payInit.payType\":5");
        StubAppGallery.setPurchase("tv_gem_60");
        AppActivity.JD_Pay(order("cp-hw"));
        answerPayScreen(game);
        assertEquals("{\"extension\":\"ext-cp-hw\"}", GameHost.awaitReceived("JD_ON_PAY_DATA", 20000));
        assertTrue(StubAppGallery.getOwnedPurchases().isEmpty());
        assertTrue(serverOrders().contains("\"status\":2"));
    }

    @Test
    public void dmmPayReachesTheGame() throws Exception {
        AppActivity game = loggedIn("\"payInit.payType\":21");
        DmmGamesPaymentApi.setPurchase("tv_gem_60");
        AppActivity.JD_Pay(order("cp-dmm"));
        answerPayScreen(game);
        assertEquals("{\"extension\":\"ext-cp-dmm\"}", GameHost.awaitReceived("JD_ON_PAY_DATA", 20000));
        assertTrue(DmmGamesPaymentApi.getOwnedPurchases().isEmpty());
        assertTrue(serverOrders().contains("\"status\":2"));
    }

    @Test
    public void leiDianPayReachesTheGame() throws Exception {
        loggedIn("\"payInit.payType\":22");
        LDSdkManager.setPurchase("tv_gem_60");
        AppActivity.JD_Pay(order("cp-ld"));
        assertEquals("{\"extension\":\"ext-cp-ld\"}", GameHost.awaitReceived("JD_ON_PAY_DATA", 20000));
    }

    @Test
    public void oneStorePayReachesTheGame() throws Exception {
        loggedIn("\"payInit.payType\":13");
        PurchaseClient.setPurchase("tv_gem_60");
        AppActivity.JD_Pay(order("cp-one"));
        assertEquals("{\"extension\":\"ext-cp-one\"}", GameHost.awaitReceived("JD_ON_PAY_DATA", 20000));
        assertTrue(PurchaseClient.getOwnedPurchases().isEmpty());
        assertTrue(serverOrders().contains("\"status\":2"));
    }

    /** Unpaid stores: each channel reports a failure code and the game gets no pay data. */
    @Test
    public void unpaidPurchasesReportFailure() {
        AppActivity game = loggedIn("\"payInit.payType\":5");
        List<Integer> huawei = doPay(game, "cp-hw-no");
        answerPayScreen(game);
        assertTrue(GameHost.waitFor(() -> huawei.contains(60000), 15000));
        GameHost.control("{\"set\":{\"payInit.payType\":21}}");
        GameHost.waitFor(() -> false, 1100);
        List<Integer> dmm = doPay(game, "cp-dmm-no");
        answerPayScreen(game);
        assertTrue(GameHost.waitFor(() -> dmm.contains(PayManager.GOOGLEFAILEDCODE), 15000));
        GameHost.control("{\"set\":{\"payInit.payType\":22}}");
        GameHost.waitFor(() -> false, 1100);
        List<Integer> leiDian = doPay(game, "cp-ld-no");
        assertTrue(GameHost.waitFor(() -> leiDian.contains(PayManager.GOOGLEFAILEDCODE), 15000));
        GameHost.control("{\"set\":{\"payInit.payType\":13}}");
        GameHost.waitFor(() -> false, 1100);
        List<Integer> oneStore = doPay(game, "cp-one-no");
        assertTrue(GameHost.waitFor(() -> oneStore.contains(PayManager.GOOGLEFAILEDCODE), 15000));
        assertNull(GameHost.received("JD_ON_PAY_DATA"));
        assertTrue(serverOrders().contains("\"status\":3"));
    }

    /** A receipt the server refuses is not paid: the purchase stays owned and its report stays queued. */
    @Test
    public void refusedHuaweiReceiptIsNotPaid() {
        AppActivity game = loggedIn("\"payInit.payType\":5");
        GameHost.control("{\"force\":{\"/charge/pay/verifyReceipt\":{\"code\":3102,\"msg\":\"refused\",\"times\":1}}}");
        StubAppGallery.setPurchase("tv_gem_60");
        List<Integer> codes = doPay(game, "cp-hw-refused");
        answerPayScreen(game);
        GameHost.waitFor(() -> !GameHost.control(null).contains("verifyReceipt"), 15000);
        GameHost.waitFor(() -> false, 1000);
        assertTrue(codes.isEmpty());
        assertEquals(1, StubAppGallery.getOwnedPurchases().size());
        assertEquals(1, MMKV.defaultMMKV().decodeStringSet("UPLOAD_ARRAY").size());
    }

    private static WebManagerCenterActivity webPayPage(AppActivity game) {
        AtomicReference<Intent> started = new AtomicReference<>();
        assertTrue(GameHost.waitFor(() -> {
            Intent next = shadowOf(game).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && WebManagerCenterActivity.class.getName().equals(next.getComponent().getClassName())) {
                started.set(next);
            }
            return started.get() != null;
        }, 15000));
        Intent page = started.get();
        assertEquals("https://service.example/pay/index.html", page.getStringExtra("loadUrl"));
        assertTrue(page.getBooleanExtra("isPay", false));
        return Robolectric.buildActivity(WebManagerCenterActivity.class, page).setup().get();
    }

    private static Object callFromPage(WebManagerCenterActivity page, String method, String content) {
        return page.webView.callFromPage("webCallNativeSyn",
                "{\"method\":\"" + method + "\",\"platform\":\"3\",\"content\":" + content + "}", null);
    }

    @Test
    public void webPayFinishReachesTheGame() throws Exception {
        AppActivity game = loggedIn("\"payInit.paymentTermsSwitch\":true");
        AppActivity.JD_Pay(order("cp-web"));
        WebManagerCenterActivity page = webPayPage(game);
        callFromPage(page, "zfFinishNotify", "\"{\\\"state\\\":\\\"2\\\",\\\"orderId\\\":\\\"SO1\\\",\\\"money\\\":\\\"99\\\"}\"");
        assertEquals("{\"extension\":\"ext-cp-web\"}", GameHost.awaitReceived("JD_ON_PAY_DATA", 5000));
        assertTrue(page.isFinishing());
    }

    /** The page's launchPay hands the order to a native channel; payPolling follows the order on the server. */
    @Test
    public void webPayLaunchesNativePayAndPolls() throws Exception {
        AppActivity game = loggedIn("\"payInit.paymentTermsSwitch\":true,\"payInit.payType\":5");
        AppActivity.JD_Pay(order("cp-web-hw"));
        WebManagerCenterActivity page = webPayPage(game);
        StubAppGallery.setPurchase("tv_gem_60");
        callFromPage(page, "launchPay", "\"{\\\"payType\\\":\\\"Huawei\\\"}\"");
        answerPayScreen(game);
        assertEquals("{\"extension\":\"ext-cp-web-hw\"}", GameHost.awaitReceived("JD_ON_PAY_DATA", 20000));
        String orders = serverOrders();
        int at = orders.lastIndexOf("\"orderId\":\"") + 11;
        String orderId = orders.substring(at, orders.indexOf('"', at));
        int credited = successEvents();
        callFromPage(page, "payPolling", "\"{\\\"zfId\\\":\\\"" + orderId + "\\\",\\\"zfMn\\\":99,\\\"gameZfId\\\":\\\"cp-web-hw\\\"}\"");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the poll's delay
        assertTrue(GameHost.waitFor(() -> successEvents() == credited + 1, 15000));
    }

    private static int successEvents() {
        int count = 0;
        for (String record : ThinkingAnalyticsSDK.getRecords()) {
            count += record.startsWith("track sdk_initiated_success") ? 1 : 0;
        }
        return count;
    }
}
