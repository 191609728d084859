/*
 * Drives one DMM payment at a time. pay stores the order id and opens the DMM pay screen under
 * REQUEST_PAY, and onActivityResult turns that screen's result into either a receipt report or a
 * cancellation that carries the stored order id. setCallBack must run before the result arrives,
 * or the result is ignored. channelConsume finishes a receipt afterwards.
 */
package com.torrevan.pay.third;

import android.app.Activity;
import android.content.Intent;

import com.dmm.games.api.opensocial.DmmGamesPaymentApi;
import com.torrevan.baselib.reflex.ICmgeThirdPay;

import java.util.HashMap;
import java.util.List;

/**
 * DMM pay plug-in, loaded by CallToolForInapp by name. It hands a payment to the DMM GAMES payment
 * API's pay screen and reports the screen's outcome to the pay channel: a paid receipt through
 * notifyPayResult (orderState "0", OriginalJson, Signature), anything else through
 * callbackFromPlugin (statusCode -1).
 */
public class DmmPayUtils implements ICmgeThirdPay {
    public static final int REQUEST_PAY = 2101;

    private ICmgeThirdPayCallBack callBack;
    /**
     * Kept from pay so that a cancelled result, whose intent holds no order, can still name the
     * order. A second pay before the result comes back replaces it.
     */
    private String orderId;

    @Override
    public boolean init(Activity activity, String userId, int payType) {
        return true;
    }

    @Override
    public void setCallBack(ICmgeThirdPayCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void pay(Activity activity, HashMap<String, Object> params) {
        orderId = (String) params.get("orderid");
        activity.startActivityForResult(DmmGamesPaymentApi.payIntent((String) params.get("ProductId"), orderId), REQUEST_PAY);
    }

    @Override
    public void channelConsume(HashMap<String, Object> params) {
        // Nothing is consumed when the params carry no OriginalJson.
        if (params.get("OriginalJson") != null) {
            DmmGamesPaymentApi.consume((String) params.get("OriginalJson"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PAY || callBack == null) {
            return;
        }
        HashMap<String, Object> result = new HashMap<>();
        String receipt = data == null ? null : data.getStringExtra("receipt");
        // A result code other than OK, or a missing receipt extra, counts as not paid, whatever
        // the reason.
        if (resultCode != Activity.RESULT_OK || receipt == null) {
            result.put("statusCode", -1);
            result.put("desc", "DMM payment cancelled");
            result.put("orderId", orderId);
            callBack.callbackFromPlugin(result);
            return;
        }
        // Only this path reports success, and the signature extra it passes may be null.
        result.put("orderState", "0");
        result.put("OriginalJson", receipt);
        result.put("Signature", data.getStringExtra("signature"));
        callBack.notifyPayResult(true, 0, "", result);
    }

    /** The DMM store's products for the fee points. */
    @Override
    public void queryChannelProducts(List<Integer> feepointIds, IQueryProductCallBack callBack) {
        callBack.productCallBack(DmmGamesPaymentApi.queryProducts(feepointIds));
    }
}
