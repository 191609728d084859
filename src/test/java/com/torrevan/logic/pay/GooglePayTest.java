package com.torrevan.logic.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.StubPlayStore;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.R;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.ui.view.LoginActivity;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.pay.billing.ProductInfo;
import com.torrevan.logic.pay.billing.ReceiptUploader;
import com.torrevan.test.GameHost;
import com.torrevan.test.LoginAnswer;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import dialog.AgeReportDialog;
import dialog.MessageDialog;
import weldaza.DialogHelper;
import weldaza.RepurchaseDialog;

@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
    /** Orders stay on the server between runs: this run's game order ids are its own. */
    private static final String RUN = Long.toString(System.currentTimeMillis(), 36);
    /**
     * Static, so it keeps counting across the fresh instance JUnit builds for each test; together
     * with RUN it makes every registered account name of the run distinct.
     */
    private static int accounts;
    /**
     * New for each test, since JUnit builds one instance per test. Pay listeners add to it while
     * waitFor conditions read it; the copy-on-write list allows both at once.
     */
    private final List<Integer> codes = new CopyOnWriteArrayList<>();

    @After
    public void reset() {
        // Order between the three steps does not matter; each undoes one kind of state a test can
        // leave behind.
        StubPlayStore.reset();
        // A static flag outlives the test's application, so it is set back to false by hand.
        Global.isNeedShowLocalJPPrivacy = false;
        // Reloads the server so that "set" and "force" changes made by this test do not reach the
        // next one.
        GameHost.control("{\"reload\":true}");
    }

    /** Launch, init, then a new account of this run (registered and logged in by the SDK). */
    private AppActivity loggedIn() {
        // With RUN "k3x9" the first call registers "k3x9p1", the next "k3x9p2"; the null password
        // picks registration over login.
        return loggedIn(RUN + "p" + (++accounts), null);
    }

    /**
     * A null password registers the account, which also logs it in; any other password logs in an
     * existing account with it.
     */
    private AppActivity loggedIn(String account, String password) {
        // notices after login are another job: kept out of the way
        GameHost.turnNoticesAfterLoginOff();
        AppActivity activity = GameHost.launchInitialized();
        // The wait before covers a pay or login made just before; the wait after covers the pay
        // the caller makes next.
        GameHost.waitOutLoginThrottle(); // login, register and pay share one 1 s throttle
        LoginAnswer login;
        if (password == null) {
            login = new LoginAnswer();
            SdkApiManager.getInstance().accountRegister(activity, account, "Secret2026", login);
        } else {
            login = LoginAnswer.loginWithAccount(activity, account, password);
        }
        // Only waits for an answer to arrive; whether the login succeeded is not checked here.
        assertTrue(GameHost.waitFor(() -> login.result != null, 15000));
        GameHost.waitOutLoginThrottle();
        return activity;
    }

    /**
     * The fee point id doubles as the good id; role and server are fixed, and every listener code
     * goes to codes.
     */
    private void pay(AppActivity activity, String cpOrder, String feepointId) {
        PayParams.PreOrderParamBean bean = new PayParams.PreOrderParamBean();
        bean.setCpOrderId(cpOrder);
        bean.setRoleId("7001");
        bean.setServerId("1");
        bean.setFeePointId(feepointId);
        bean.setGoodId(feepointId);
        bean.setCpNotifyUrl("https://notify.example/cp");
        SdkApiManager.getInstance().doPay(activity, bean, (code, msg) -> codes.add(code));
    }

    /**
     * A GET to the control endpoint returns the server state, whose "orders" array holds every
     * order, including those of earlier runs.
     */
    private static JSONArray orders() throws Exception {
        return new JSONObject(GameHost.control(null)).getJSONArray("orders");
    }

    /**
     * Returns the first order with this game order id, or null when none has it.
     */
    private static JSONObject orderOf(String cpOrder) throws Exception {
        JSONArray orders = orders();
        for (int i = 0; i < orders.length(); i++) {
            if (cpOrder.equals(orders.getJSONObject(i).optString("cpOrderId"))) {
                return orders.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * Status 2 is what the tests count as paid. Any error reads as false, so the method can serve
     * as a waitFor condition.
     */
    private static boolean paid(String cpOrder) {
        try {
            JSONObject order = orderOf(cpOrder);
            return order != null && order.getInt("status") == 2;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void jdPayWithGooglePlayReachesTheGame() throws Exception {
        // The returned activity is not needed here: JD_Pay finds the game on its own.
        loggedIn();
        StubPlayStore.setPurchase("tv_gem_60");
        AppActivity.JD_Pay(GameHost.payOrder(RUN + "cp-1", "1001"));
        // GameHost.payOrder puts "ext-" plus the game order id in the extension, and the game gets
        // it back as the pay data.
        assertEquals("{\"extension\":\"ext-" + RUN + "cp-1\"}", GameHost.awaitReceived("JD_ON_PAY_DATA", 20000));
        assertTrue(paid(RUN + "cp-1"));
        // An empty owned list shows the purchase was consumed after the server credited it.
        assertTrue(StubPlayStore.getOwnedPurchases().isEmpty());
    }

    @Test
    public void unpaidPurchaseEndsInTheFailureCodes() throws Exception {
        AppActivity activity = loggedIn();
        // No purchase is set on the store stub, so the store pay does not go through.
        pay(activity, RUN + "cp-2", "1001");
        // Waits until the server has the client's report for the order; clientStatus is "1" then.
        assertTrue(GameHost.waitFor(() -> "1".equals(orderOfQuietly(RUN + "cp-2")), 20000));
        // A condition that never holds just pumps the main looper for 500 ms, so a late second
        // callback would still reach codes.
        GameHost.waitFor(() -> false, 500);
        // 1006 reaches the listener once, as the Google failure
        assertEquals(Arrays.asList(1006), codes);
        // Status 3 is the server's end state for the failed order.
        assertEquals(3, orderOf(RUN + "cp-2").getInt("status"));
    }

    /**
     * Like orderOf, but hands back only clientStatus ("" when absent), with null for a missing
     * order or any error.
     */
    private static String orderOfQuietly(String cpOrder) {
        try {
            JSONObject order = orderOf(cpOrder);
            return order == null ? null : order.optString("clientStatus");
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void refusedReceiptStaysQueuedAndIsResentWithTheNextUpload() throws Exception {
        AppActivity activity = loggedIn();
        // The server refuses the next verifyReceipt, and only that one ("times":1), with code
        // 3102.
        GameHost.control("{\"force\":{\"/charge/pay/verifyReceipt\":{\"code\":3102,\"msg\":\"refused\",\"times\":1}}}");
        StubPlayStore.setPurchase("tv_gem_60");
        pay(activity, RUN + "cp-3", "1001");
        // The purchase is consumed even though the receipt was refused, and the listener has had a
        // code.
        assertTrue(GameHost.waitFor(() -> StubPlayStore.getOwnedPurchases().isEmpty() && !codes.isEmpty(), 20000));
        // The order stays at status 1 because its receipt was not accepted.
        assertEquals(1, orderOf(RUN + "cp-3").getInt("status"));
        // The refused receipt waits in MMKV under UPLOAD_ARRAY, and the entry carries the server's
        // order id.
        Set<String> queued = MMKV.defaultMMKV().decodeStringSet("UPLOAD_ARRAY");
        assertEquals(1, queued.size());
        assertTrue(queued.iterator().next().contains(orderOf(RUN + "cp-3").getString("orderId")));

        // The second pay must come more than 1 s after the first, or the throttle drops it.
        GameHost.waitOutLoginThrottle();
        StubPlayStore.setPurchase("tv_gem_300");
        pay(activity, RUN + "cp-4", "1002");
        // Uploading the second receipt sends the queued one with it, so both orders end paid.
        assertTrue(GameHost.waitFor(() -> paid(RUN + "cp-3") && paid(RUN + "cp-4"), 20000));
    }

    @Test
    public void ownedPurchaseIsRestoredAtTheNextLogin() throws Exception {
        String account = RUN + "p" + (++accounts);
        AppActivity activity = loggedIn(account, null);
        // the store loses the connection before the purchase is acknowledged: it is left unfinished
        StubPlayStore.setPurchase("tv_gem_60");
        // The next acknowledge fails, so the purchase stays owned after the receipt is uploaded.
        StubPlayStore.failNextAcknowledge();
        pay(activity, RUN + "cp-5", "1001");
        // A non-null UPLOAD_ARRAY shows the receipt was queued.
        assertTrue(GameHost.waitFor(() -> MMKV.defaultMMKV().decodeStringSet("UPLOAD_ARRAY") != null, 20000));
        assertEquals(1, StubPlayStore.getOwnedPurchases().size());
        assertEquals(1, orderOf(RUN + "cp-5").getInt("status"));
        // Logging in again with the same account and the password it was registered with restores
        // the owned purchase: the server credits it and the store consumes it.
        loggedIn(account, "Secret2026");
        assertTrue(GameHost.waitFor(() -> paid(RUN + "cp-5") && StubPlayStore.getOwnedPurchases().isEmpty(), 20000));
    }

    @Test
    public void feePointsCarryThePricesOfTheStoreAndTheServer() {
        AppActivity activity = loggedIn();
        // 1490000 is a price in millionths: 1490000 / 1000000 = "1.49", and 1490000 / 10000 = 149
        // cents, as asserted below.
        StubPlayStore.setProduct("tv_gem_60", 1490000L, "TWD");
        AtomicReference<List<ProductInfo>> store = new AtomicReference<>();
        // Type 4 takes the prices from the store stub. Fee point 1004 is a subscription product
        // and comes back typed "subs".
        SdkApiManager.getInstance().getFeePointInfo(activity, 4, new ArrayList<>(Arrays.asList(1001, 1004)),
                (code, list) -> store.set(code == 0 ? list : new ArrayList<>()));
        assertTrue(GameHost.waitFor(() -> store.get() != null, 15000));
        String products = new Gson().toJson(store.get());
        assertTrue(products, products.contains("\"feepointId\":1001,\"productId\":\"tv_gem_60\",\"type\":\"inapp\","
                + "\"price\":\"1.49\",\"priceCents\":149,\"price_currency_code\":\"TWD\""));
        assertTrue(products, products.contains("\"feepointId\":1004,\"productId\":\"tv_month_pass\",\"type\":\"subs\""));

        // The "locale" preference set to "GB" makes the server-priced list (type 0) come back in
        // GBP, 89 cents for 1001.
        activity.getSharedPreferences("locale", Context.MODE_PRIVATE).edit().putString("localeKey", "GB").commit();
        AtomicReference<List<ProductInfo>> server = new AtomicReference<>();
        SdkApiManager.getInstance().getFeePointInfo(activity, 0, new ArrayList<>(Arrays.asList(1001)),
                (code, list) -> server.set(code == 0 ? list : new ArrayList<>()));
        assertTrue(GameHost.waitFor(() -> server.get() != null, 15000));
        assertEquals("GBP", server.get().get(0).getPrice_currency_code());
        assertTrue(new Gson().toJson(server.get()).contains("\"priceCents\":89"));
    }

    @Test
    public void initListsTheRedeemCodeFeePoints() {
        // Cleared first, so that the wait can only succeed once init has filled it again.
        Global.GOOGLE_FEEPOINT_LIST = null;
        GameHost.launch();
        // Init alone, with no login, fills the fee point list.
        AppActivity.JD_Init();
        assertTrue(GameHost.waitFor(() -> Global.GOOGLE_FEEPOINT_LIST != null, 15000));
        assertEquals(2, Global.GOOGLE_FEEPOINT_LIST.size());
        // The second entry is fee point 1002, mapped to the store product tv_gem_300.
        assertEquals(1002, Global.GOOGLE_FEEPOINT_LIST.get(1).getFeepointId());
        assertEquals("tv_gem_300", Global.GOOGLE_FEEPOINT_LIST.get(1).getPayAppId());
    }

    @Test
    public void centerPayPlacesTheCenterOrderThenPays() throws Exception {
        AppActivity activity = loggedIn();
        StubPlayStore.setPurchase("tv_gem_60");
        PayParams.CenterPreOrderParamBean bean = new PayParams.CenterPreOrderParamBean();
        bean.setFeepointId(1001);
        bean.setPropId("1001");
        bean.setCurrency("USD");
        SdkApiManager.getInstance().doCenterPay(activity, bean, (code, msg) -> codes.add(code));
        // The listener reaching 1004 is the point where the test checks the server.
        assertTrue(GameHost.waitFor(() -> codes.contains(1004), 20000));
        // centerOrders is a JSON object keyed by center order id.
        JSONObject centerOrders = new JSONObject(GameHost.control(null)).getJSONObject("centerOrders");
        String centerOrderId = null;
        for (java.util.Iterator<String> ids = centerOrders.keys(); ids.hasNext(); ) {
            // Keeps the last key the iterator gives, taken as this test's order because it was
            // placed last.
            centerOrderId = ids.next(); // the last one is this test's
        }
        // The order placed by the center pay uses the center order id as its game order id.
        assertTrue(paid(centerOrderId));
    }

    /** The refund user logs in on the account screen; the repurchase dialog then shows their two refunded orders. */
    private static RepurchaseDialog refundUsersRepurchaseDialog() throws Exception {
        // A new application and data directory come with each test, so the cached account stores
        // must be rebuilt.
        GameHost.forgetAccountStores();
        LoginActivity login = GameHost.accountScreen();
        ((EditText) login.findViewById(R.id.login_userAccount)).setText("refund.user@example.com");
        ((EditText) login.findViewById(R.id.login_userPsd)).setText("Repay2026");
        // After login the SDK shows the repurchase dialog; the wait ends once it is showing and
        // its list holds both refunded orders.
        login.findViewById(R.id.login_commit).performClick();
        assertTrue(GameHost.waitFor(() -> RepurchaseDialog.isShowing && RepurchaseDialog.items.size() == 2, 15000));
        RepurchaseDialog dialog = null;
        // Keeps the last RepurchaseDialog among the shown dialogs, or null if none is one.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            dialog = shown instanceof RepurchaseDialog ? (RepurchaseDialog) shown : dialog;
        }
        return dialog;
    }

    @Test
    public void refundUserRepaysInTheRepurchaseDialog() throws Exception {
        RepurchaseDialog dialog = refundUsersRepurchaseDialog();
        // Picks the row whose payStatus is "3", taking row 1 when row 0 is not it.
        int row = "3".equals(RepurchaseDialog.items.get(0).getPayStatus()) ? 0 : 1;
        String id = RepurchaseDialog.items.get(row).getId();
        View view = dialog.listView.getAdapter().getView(row, null, dialog.listView);
        // Row 0 is paid with tv_gem_300 and row 1 with tv_gem_60, so each row has its matching
        // product in the store.
        StubPlayStore.setPurchase(row == 0 ? "tv_gem_300" : "tv_gem_60");
        // Clicks the row's pay button, looked up by resource name in the view the adapter built
        // for that row.
        view.findViewById(GetResUtils.getId(dialog.getContext(), "edf_item_pay")).performClick();
        assertTrue(GameHost.waitFor(() -> RepurchaseDialog.paySuccessIds.contains(id), 20000));
        JSONObject user = new JSONObject(GameHost.control(null)).getJSONArray("users").getJSONObject(0);
        // The refund order at the same row now has payStatus "2" on the server.
        assertEquals("2", user.getJSONArray("refundOrders").getJSONObject(row).getString("payStatus"));
        // The dialog's state is static, so closing it keeps it from showing in later tests.
        dialog.dismiss();
    }

    @Test
    public void japaneseAgeCheckAsksTheBirthdayBeforePaying() throws Exception {
        // Set before login so that init reads chargeArea JP, which makes the pay ask for the age
        // first.
        GameHost.control("{\"set\":{\"init.payConfig.chargeArea\":\"JP\"}}");
        AppActivity activity = loggedIn();
        StubPlayStore.setPurchase("tv_gem_60");
        pay(activity, RUN + "cp-6", "1001");
        assertTrue(GameHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AgeReportDialog, 15000));
        AgeReportDialog dialog = (AgeReportDialog) ShadowDialog.getLatestDialog();
        // Fills in the birthday and confirms; the pay goes on only after that.
        dialog.birthdayEdit.setText("2000-01-01");
        dialog.confirmButton.performClick();
        assertTrue(GameHost.waitFor(() -> codes.contains(1004), 20000));
        assertTrue(paid(RUN + "cp-6"));
    }

    @Test
    public void monthlyLimitShowsTheServerMessage() {
        // Set before login so that the pay init reads the monthly limit; the server then refuses
        // this pay with a message.
        GameHost.control("{\"set\":{\"payInit.monthMoneyLimit\":50}}");
        AppActivity activity = loggedIn();
        pay(activity, RUN + "cp-7", "1001");
        assertTrue(GameHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog, 15000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message view is found by resource name and must carry the server's text.
        TextView text = dialog.findViewById(GetResUtils.getId(activity, "edf_message_text"));
        assertTrue(text.getText().toString().contains("monthly spending limit"));
    }

    @Test
    public void repurchaseDialogClosedWhileItsListLoads() throws Exception {
        RepurchaseDialog dialog = refundUsersRepurchaseDialog();
        // The refresh asks for the list again, and the dialog is closed before the reply arrives.
        dialog.refreshButton.performClick();
        dialog.dismiss();
        // the list's answer arrives after the close
        assertTrue(GameHost.waitFor(() -> DialogHelper.loadingDialog == null, 15000));
    }

    @Test
    public void ageCheckAnswerWithoutDataFailsThePay() {
        GameHost.control("{\"set\":{\"init.payConfig.chargeArea\":\"JP\"}}");
        AppActivity activity = loggedIn();
        // Forced after login, so only the age check inside this pay gets 4420, and only once.
        GameHost.control("{\"force\":{\"/login/antiAddict/userAgeHandle\":{\"code\":4420,\"msg\":\"age\",\"times\":1}}}");
        pay(activity, RUN + "cp-8", "1001");
        // 1007 is the code the listener must get for this pay.
        assertTrue(GameHost.waitFor(() -> codes.contains(1007), 15000));
    }

    @Test
    public void refusedReceiptBeforeAnyPayOfTheRunReachesTheListener() throws Exception {
        AppActivity activity = loggedIn();
        GameHost.control("{\"force\":{\"/charge/pay/verifyReceipt\":{\"code\":3102,\"msg\":\"refused\",\"times\":1}}}");
        // Cleared so that no order parameters from an earlier pay exist when the receipt is
        // uploaded.
        ConstantUtils.payParams = null; // no order placed since the app started
        // The purchase JSON is nested as text inside googleReceipt.receipt, and googleReceipt is
        // itself text in the outer object.
        String purchase = new JSONObject().put("purchaseToken", "token-" + RUN).put("productId", "tv_gem_60").toString();
        String receipt = new JSONObject().put("googleReceipt", new JSONObject().put("receipt", purchase).toString())
                .put("feepointId", "1001").toString();
        // Sent directly, outside any pay; the verifyReceipt forced to 3102 must still reach the
        // callback, here as state 0.
        new ReceiptUploader().uploadReceipt(activity, receipt, (state, data) -> codes.add(state));
        assertTrue(GameHost.waitFor(() -> codes.contains(0), 15000));
    }
}
