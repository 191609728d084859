/*
 * Runs in-app purchases through a third-party payment SDK, which is reached through
 * CallToolForInapp and the ICmgeThirdPay interface. initPay must be called first: it stores the
 * activity and creates thirdPay. Product listing runs from fetchFeePoints to a server lookup, then
 * toFeepoints, then queryProducts, and ends with a call to IFeeInfoCallBack. Payment runs from pay
 * to a server pre-order, then thirdPay.pay. The SDK's outcome comes back through thirdPayCallBack
 * to PayManager, not to the listener that was passed to pay.
 */
package allarix;

import android.app.Activity;
import android.text.TextUtils;

import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.google.gson.Gson;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.reflex.CallToolForInapp;
import com.torrevan.baselib.reflex.ICmgeThirdPay;
import com.torrevan.baselib.utils.CommonUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.manager.impl.ApiSDKManager;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.logic.pay.PreOrderResponse;
import com.torrevan.logic.pay.billing.FeePointList;
import com.torrevan.logic.pay.billing.Feepoint;
import com.torrevan.logic.pay.billing.FeepointRespones;
import com.torrevan.logic.pay.billing.IFeeInfoCallBack;
import com.torrevan.logic.pay.billing.PayChannel;
import com.torrevan.logic.pay.billing.ProductInfo;

import app.api.PayApiClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LeiDianPay extends PayChannel {
    /**
     * SDK bridge created in initPay. Its callback is thirdPayCallBack, so plugin results reach
     * PayManager whichever method started the purchase.
     */
    public ICmgeThirdPay thirdPay;

    /**
     * Activity from the latest initPay call. thirdPayCallBack hands it to PayManager and to the
     * recharge report, so it need not be the activity passed to pay.
     */
    public Activity activity;

    @Override
    public boolean isSupported() {
        // Detects the SDK by loading its entry class by name. Absence of that class is the only
        // case that reports false.
        try {
            Class.forName("com.ld.sdk.LDSdkManager");
            return true;
        } catch (ClassNotFoundException e) {
            // LeiDian SDK not bundled
        }
        return false;
    }

    @Override
    public void register() {
        // Adds this instance to the shared PayChannel registry under PAY_TYPE_LEIDIAN, the same
        // key that is passed to CallToolForInapp.init.
        PayChannel.getInstances().put(PAY_TYPE_LEIDIAN, this);
    }

    @Override
    public void initPay(Activity activity) {
        this.activity = activity;
        // Must run before pay or queryProducts, because both call thirdPay; the id here matches
        // the one used in register().
        thirdPay = CallToolForInapp.init(CallToolForInapp.THIRD_INAPP_TYPE.LEIDIANPAY, activity, String.valueOf(Global.USER_ID), PAY_TYPE_LEIDIAN);
        thirdPay.setCallBack(thirdPayCallBack);
    }

    /**
     * Resolves product ids to store products in two steps: the server maps them to third-party pay
     * app ids, then the SDK is queried. callBack gets -1 and null on a server failure or when the
     * response lacks pay app ids; otherwise it gets whatever queryProducts reports.
     */
    public void fetchFeePoints(final Activity activity, final List<Integer> productIds, final IFeeInfoCallBack callBack) {
        final FeePointList feePointList = new FeePointList(productIds);
        // The id list is wrapped in FeePointList and sent as JSON. The response data carries an
        // array of Feepoint entries, each holding a feepoint id and a payAppId.
        PayApiClient.getInstance().postWithTokenSilent(activity, "/charge/pay/listProductId?", new Gson().toJson(feePointList), true, new GsonCallback<ResultBean<FeepointRespones>>() {
            @Override
            public void onFailure(ResultBean<FeepointRespones> result) {
                if (result == null) {
                    callBack.infoCallBack(-1, null);
                    return;
                }

                callBack.infoCallBack(-1, null);
            }

            @Override
            public void onFinish(ResultBean<FeepointRespones> result) {
                // Both the data and its payAppIds must be present. toFeepoints reads the data
                // without a null check and returns null for missing ids, and queryProducts would
                // then iterate that null list.
                if (result != null && result.getData() != null && result.getData().getPayAppIds() != null) {
                    ArrayList<Feepoint> feepoints = toFeepoints(result.getData());
                    queryProducts(productIds, feepoints, callBack);
                    return;
                }

                callBack.infoCallBack(-1, null);
            }
        });
    }

    @Override
    public void pay(final Activity activity, final PayParams.PreOrderParamBean preOrderParam, final PayManager.PayCallBackListener callBackListener) {
        // Creates a server order first, then starts the SDK purchase with it. callBackListener
        // hears only about pre-order failures; the purchase result arrives later through
        // thirdPayCallBack.
        PayApiClient.getInstance().postWithTokenSilent(activity, "/charge/pay/preOrder?", new Gson().toJson(preOrderParam), true, new GsonCallback<ResultBean<PreOrderResponse>>() {
            @Override
            public void onFailure(ResultBean<PreOrderResponse> result) {
                // A null failure body gives a fixed -1 code. Otherwise the failure is logged with
                // the merchant order id, and the server's code and message are passed on
                // unchanged.
                if (result == null) {
                    callBackListener.onPayListener(-1, "charge error ld");
                    return;
                }
                // 阿里日志
                CommonUtils.aliYunSls_getOrderFail(activity, "charge", preOrderParam.getCpOrderId(),
                        String.valueOf(result.getCode()), result.getMsg());
                callBackListener.onPayListener(result.getCode(), result.getMsg());
            }

            @Override
            public void onFinish(ResultBean<PreOrderResponse> result) {
                if (result == null) {
                    callBackListener.onPayListener(-1, "charge error ld");
                    return;
                }
                // A successful response without data is treated as a failure, and the server's
                // code and message are passed through.
                if (result.getData() == null) {
                    callBackListener.onPayListener(result.getCode(), result.getMsg());
                    return;
                }
                PreOrderResponse preOrderResponse = result.getData();

                String orderId = preOrderResponse.getOrderId();
                // The third-party product id comes from the pre-order's nested pay info, not from
                // the request, so the server decides which store product is charged.
                String thirdPartFeepointId = preOrderResponse.getLeDianPayInfo().getPayAppId();
                // These keys are the names the SDK bridge receives. price is the server's getZfMn
                // amount, which is also reported as the checkout value below.
                HashMap<String, Object> payParams = new HashMap<>();
                payParams.put("orderId", orderId);
                payParams.put("feepointId", thirdPartFeepointId);
                payParams.put("productName", preOrderParam.getGoodName());
                String currency = preOrderResponse.getCurrency();
                payParams.put("currency", currency);
                payParams.put("price", preOrderResponse.getZfMn());

                CommonUtils.sdkInitiatedCheckoutV2(activity, String.valueOf(preOrderResponse.getZfMn()),
                        preOrderResponse.getCurrency(), preOrderParam.getCpOrderId(), preOrderResponse.getOrderId(), null,
                        preOrderParam.getGoodId());
                // 阿里日志
                CommonUtils.aliYunSls_getOrderSuccess(activity, "charge", orderId, preOrderParam.getCpOrderId());

                // Called last, so the checkout report and the order-success report are both sent
                // before control passes to the SDK.
                thirdPay.pay(activity, payParams);
            }
        });
    }

    /**
     * Copies the response's Feepoint array into a mutable list in the same order. Returns null
     * when the array is absent.
     */
    public final ArrayList<Feepoint> toFeepoints(FeepointRespones feepointRespones) {
        if (feepointRespones.getPayAppIds() == null) {
            return null;
        }
        ArrayList<Feepoint> items = new ArrayList<>();
        items.addAll(Arrays.asList(feepointRespones.getPayAppIds()));
        return items;
    }

    // 向第三方查询商品信息并回调
    public final void queryProducts(final List<Integer> feepointIds, final ArrayList<Feepoint> feepoints, final IFeeInfoCallBack callBack) {

        // Filled inside the SDK callback. Only feepoints for which the SDK returned a product end
        // up here.
        final List<ProductInfo> infos = new ArrayList<>();

        thirdPay.queryChannelProducts(feepointIds, new ICmgeThirdPay.IQueryProductCallBack() {
            @Override
            public void productCallBack(List<String> products) {
                LogUtils.i("EDF", "products == " + products);
                // A null or empty SDK answer is a failure (-1, null). A non-empty answer that
                // matches no feepoint still reports 0, with an empty list.
                if (products == null || products.isEmpty()) {
                    callBack.infoCallBack(-1, null);
                } else {
                    HashMap<String, String> productMap = new HashMap<>();
                    // Indexes each SDK product JSON string by its appProductId field, so feepoints
                    // can be matched by payAppId. If two products share an id, the later one wins.
                    for (int i = 0; i < products.size(); i++) {
                        JSONObject jsonObject = parseProductInfo(products.get(i));
                        productMap.put(jsonObject.optString("appProductId"), products.get(i));
                    }
                    // Walks feepoints in server order, so infos keeps that order. Example:
                    // feepoints with payAppIds A and B, and SDK products only for A, give one
                    // ProductInfo built from A's JSON.
                    for (Feepoint feepoint : feepoints) {
                        ProductInfo productInfo = new ProductInfo(feepoint.getFeepointId(), feepoint.getPayAppId());
                        String productJson = productMap.get(feepoint.getPayAppId());

                        if (!TextUtils.isEmpty(productJson)) {
                            productInfo.update(productJson);
                            infos.add(productInfo);
                        }
                    }
                    callBack.infoCallBack(0, infos);
                }
            }
        });
    }

    /**
     * Parses one SDK product string. Malformed JSON is logged and yields null instead of throwing.
     */
    public JSONObject parseProductInfo(String productInfo) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(productInfo);
        } catch (JSONException e) {
            LogUtils.e("getLeiDianProductInfo: " + e.getMessage(), e);
        }
        return jsonObject;
    }

    /**
     * Receives the SDK's purchase outcome. statusCode -1 maps to PayManager code 1006. Every other
     * status maps to 2 and also reports a recharge when ConstantUtils.payParams holds order data.
     */
    public final ICmgeThirdPay.ICmgeThirdPayCallBack thirdPayCallBack = new ICmgeThirdPay.ICmgeThirdPayCallBack() {
        @Override
        public void callbackFromPlugin(HashMap<String, Object> params) {
            int status = (int) params.get("statusCode");
            String msg = (String) params.get("desc");
            String orderId = (String) params.get("orderId");
            String productName = (String) params.get("product_Name");
            if (-1 == status) {
                PayManager.getInstance().payCallbackHandler(activity, 1006, msg);
            } else {
                PayManager.getInstance().payCallbackHandler(activity, 2, msg);
                if (null != ConstantUtils.payParams) {
                    // The SDK order id fills both order-id arguments. Money, amount type, merchant
                    // order id and goods id come from ConstantUtils.payParams, and the login type
                    // comes from the last login.
                    CommonUtils.recharge(activity, ConstantUtils.payParams.getMoney(),
                            ConstantUtils.payParams.getAmountType(), ConstantUtils.payParams.getCpOrderId(),
                            orderId, orderId, ConstantUtils.payParams.getGoodId(),
                            String.valueOf(ApiSDKManager.getInstance().getLastLoginType(activity)), null);
                }
            }
        }

        @Override
        public void notifyPayResult(boolean isSuccess, int errorCode, String desc, HashMap<String, Object> hashMap) {
        }
    };

}
