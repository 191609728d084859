/*
 * Handles the reply to a reorder request. A failure shows "code:msg" in a toast and closes the
 * loading dialog. A finished reply closes the loading dialog and saves the order's billing details
 * in the default MMKV store. It then fills ConstantUtils.payParams, logs the order and starts the
 * purchase flow through BillingManger with the order id as the payload.
 */
package weldaza;

import android.text.TextUtils;

import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.CommonUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.captcha.bean.ParamOrderBean;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.login.bean.response.OrderResponse;
import com.torrevan.logic.pay.PreOrderResponse;
import com.torrevan.logic.pay.billing.BillingManger;
import com.tencent.mmkv.MMKV;

public class OrderCallback implements GsonCallback<ResultBean<OrderResponse>> {
    public final BuyClickListener listener;

    public OrderCallback(BuyClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(ResultBean<OrderResponse> result) {
        ToastUtils.show(listener.adapter.activity, result.getCode() + ":" + result.getMsg());
        DialogHelper.dismissLoadingDialog();
    }

    @Override
    public void onFinish(ResultBean<OrderResponse> result) {
        DialogHelper.dismissLoadingDialog();
        LogUtils.i("EDF","result =  "+result);

        OrderResponse data = result.getData();

        // The order response and its GooglePlayInfo are read without null checks, so onFinish
        // expects both to be present.
        String orderId = data.getOrderId();
        PreOrderResponse.GooglePlayInfo googlePlayInfo = data.getGooglePlayInfo();
        int feePointId = googlePlayInfo.getFeePointId();
        String publicKey = googlePlayInfo.getPublicKey();

        MMKV mmkv = MMKV.defaultMMKV();
        // The order id itself is the key, so each order keeps its own fee point id alongside the
        // fixed billing keys below.
        mmkv.encode(orderId, feePointId);
        // The toast only warns; the key is still stored and the purchase flow still starts.
        if (TextUtils.isEmpty(publicKey)) {
            ToastUtils.show(listener.adapter.activity, "public key is empty , please retry again");
        }
        mmkv.encode("GOOGLE_BILLING_KEY", publicKey);
        mmkv.encode("GOOGLE_BILLING_CURRENT_PAYLOAD", orderId);
        String payAppId = googlePlayInfo.getPayAppId();
        mmkv.encode("GOOGLE_BILLING_CURRENT_SKU", payAppId);
        // These are the Google Play Billing product type strings for a subscription and a one-time
        // purchase.
        String purchaseType = googlePlayInfo.isSubscribe() ?
                "subs" :
                "inapp";


        ParamOrderBean orderBean = new ParamOrderBean();
        orderBean.setGoodId(payAppId);
        // The amount must be an integer string: a value such as 9.99 makes Integer.parseInt throw
        // NumberFormatException before the purchase starts.
        orderBean.setMoney(Integer.parseInt(data.getZfMn()));
        orderBean.setAmountType(result.getData().getCurrency());
        ConstantUtils.payParams = orderBean;
        CommonUtils.aliYunSls_getOrderSuccess(listener.adapter.activity,"charge",orderId,"");
        BillingManger.getInstance().startPurchaseFlow(orderId, "", payAppId, purchaseType);
        listener.holder.payText.setTextColor(GetResUtils.getColor(listener.adapter.activity, "repurchase_paid"));
    }
}
