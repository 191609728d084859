/*
 * Contract between the SDK and a pay plug-in: instances from CallToolForInapp.init have already
 * passed init, and then receive a result listener, pay and consume requests, activity results and
 * product queries. Results and product lists come back through the nested callbacks, not through
 * return values.
 */
package com.torrevan.baselib.reflex;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;

/**
 * One third-party in-app pay plug-in (DMM, LeiDian), loaded by CallToolForInapp and driven by its
 * pay channel.
 */
public interface ICmgeThirdPay {

    /**
     * Results of the plug-in. callbackFromPlugin carries statusCode (Integer, -1 = failed), desc,
     * orderId and product_Name; notifyPayResult carries a purchase to report: orderState,
     * OriginalJson and Signature.
     */
    interface ICmgeThirdPayCallBack {
        void callbackFromPlugin(HashMap<String, Object> hashMap);

        /**
         * isSuccess and errorCode give the outcome; hashMap holds the purchase fields listed
         * above.
         */
        void notifyPayResult(boolean isSuccess, int errorCode, String desc, HashMap<String, Object> hashMap);
    }

    /**
     * Receives one JSON object per product, keyed by appProductId (with price, priceCents,
     * currency, title and description), or null/empty when none was found.
     */
    interface IQueryProductCallBack {
        void productCallBack(List<String> products);
    }

    /**
     * @return false when the plug-in's SDK can't be used
     */
    boolean init(Activity activity, String userId, int payType);

    void setCallBack(ICmgeThirdPayCallBack callBack);

    void pay(Activity activity, HashMap<String, Object> params);

    void channelConsume(HashMap<String, Object> params);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Takes fee point ids and answers through callBack rather than a return value.
     */
    void queryChannelProducts(List<Integer> feepointIds, IQueryProductCallBack callBack);
}
