/*
 * Maps one LeiDian SDK payment onto the plug-in callback. pay passes the fee point and the order
 * id to the SDK, and the SDK listener builds a result map that echoes the order id and the product
 * name from the pay params. The consume and activity-result hooks do nothing; the outcome arrives
 * only through the SDK listener.
 */
package com.torrevan.pay.third;

import android.app.Activity;
import android.content.Intent;

import com.ld.sdk.LDSdkManager;
import com.torrevan.baselib.reflex.ICmgeThirdPay;

import java.util.HashMap;
import java.util.List;

/**
 * LeiDian pay plug-in, loaded by CallToolForInapp by name. It hands a payment to the LeiDian SDK
 * and reports the outcome to the pay channel through callbackFromPlugin (statusCode 0 paid, -1 not
 * paid).
 */
public class LeiDianPayUtils implements ICmgeThirdPay {
    private ICmgeThirdPayCallBack callBack;

    @Override
    public boolean init(Activity activity, String userId, int payType) {
        return true;
    }

    @Override
    public void setCallBack(ICmgeThirdPayCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void pay(Activity activity, final HashMap<String, Object> params) {
        // The params must hold String values under feepointId and orderId; any other type fails
        // the cast before the SDK is called.
        LDSdkManager.pay((String) params.get("feepointId"), (String) params.get("orderId"), new LDSdkManager.PayListener() {
            @Override
            public void onResult(boolean paid, String message) {
                HashMap<String, Object> result = new HashMap<>();
                result.put("statusCode", paid ? 0 : -1);
                result.put("desc", message);
                result.put("orderId", params.get("orderId"));
                result.put("product_Name", params.get("productName"));
                // The callback field is read when the SDK answers, not when pay is called, so a
                // callback set in between is the one used; if none is set, the result is dropped.
                if (callBack != null) {
                    callBack.callbackFromPlugin(result);
                }
            }
        });
    }

    @Override
    public void channelConsume(HashMap<String, Object> params) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The LeiDian store's products for the fee points. */
    @Override
    public void queryChannelProducts(List<Integer> feepointIds, IQueryProductCallBack callBack) {
        callBack.productCallBack(LDSdkManager.queryProducts(feepointIds));
    }
}
