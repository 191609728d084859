package extpay;

import android.app.Activity;

import com.google.gson.Gson;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.CommonUtils;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.logic.pay.PreOrderResponse;
import com.torrevan.logic.pay.billing.PayChannel;

import app.api.ApiEndpoints;
import app.api.PayApiClient;

/**
 * Pay channel 13 (the ONE store order of oneStorePayInfo / OneStoreReceipt). It is offered only
 * when the ONE store purchase client is in the package; no such client is linked into this
 * build, so the channel stays unregistered and pay type 13 ends as an unknown pay type.
 */
public class PayChannelThirteen extends PayChannel {

    public static final int PAY_TYPE_THIRTEEN = 13;

    @Override
    public boolean isSupported() {
        try {
            Class.forName("com.gaa.sdk.iap.PurchaseClient");
            return true;
        } catch (ClassNotFoundException e) {
            LogUtils.e("current package  did not support pay type 13");
            return false;
        }
    }

    @Override
    public void register() {
        PayChannel.getInstances().put(PAY_TYPE_THIRTEEN, this);
    }

    @Override
    public void initPay(Activity activity) {
    }

    /**
     * Places the pre-order; without a purchase client to hand it to, the order ends as failed.
     */
    @Override
    public void pay(Activity activity, PayParams.PreOrderParamBean preOrderParamBean, PayManager.PayCallBackListener listener) {
        PayApiClient.getInstance().postWithTokenSilent(activity, ApiEndpoints.preOrder, new Gson().toJson(preOrderParamBean), true, new GsonCallback<ResultBean<PreOrderResponse>>() {
            @Override
            public void onFailure(ResultBean<PreOrderResponse> content) {
                if (content == null) {
                    listener.onPayListener(1006, "charge error 13");
                    return;
                }
                CommonUtils.aliYunSls_getOrderFail(activity, "charge", preOrderParamBean.getCpOrderId(), String.valueOf(content.getCode()), content.getMsg());
                listener.onPayListener(1006, content.getMsg());
            }

            @Override
            public void onFinish(ResultBean<PreOrderResponse> content) {
                if (content.getData() == null || content.getData().getOneStorePayInfo() == null) {
                    listener.onPayListener(content.getCode(), content.getMsg());
                    return;
                }
                CommonUtils.aliYunSls_getOrderSuccess(activity, "charge", content.getData().getOrderId(), preOrderParamBean.getCpOrderId());
                listener.onPayListener(1006, "pay type 13 has no purchase client");
            }
        });
    }
}
