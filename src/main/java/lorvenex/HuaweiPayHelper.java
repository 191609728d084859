/*
 * Implements the Huawei in-app purchase channel on top of PayChannel. register files this instance
 * under PAY_TYPE_HUAWEI, and initPay starts HuaweiPayManager. pay asks the server for an order,
 * stores its ids and key in MMKV, reports analytics, and then hands the order to HuaweiPayManager
 * to launch. Product lookup has two stages: queryFeepoints fetches feepoint ids from the server,
 * then requestProductDetails groups them and asks Huawei IAP for details, merging both into
 * ProductInfo lists for the IFeeInfoCallBack.
 */
package lorvenex;

import android.app.Activity;
import android.text.TextUtils;

import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.google.gson.Gson;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.CommonUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.logic.pay.PreOrderResponse;
import com.torrevan.logic.pay.billing.FeePointList;
import com.torrevan.logic.pay.billing.Feepoint;
import com.torrevan.logic.pay.billing.FeepointRespones;
import com.torrevan.logic.pay.billing.IFeeInfoCallBack;
import com.torrevan.logic.pay.billing.PayChannel;
import com.torrevan.logic.pay.billing.ProductInfo;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.api.ApiEndpoints;
import app.api.PayApiClient;
import dialog.MessageDialog;

/**
 * Handles Huawei IAP product and payment logic.
 */
public class HuaweiPayHelper extends PayChannel {

    /**
     * The key under which register files this channel in PayChannel.getInstances().
     */
    public static final int PAY_TYPE_HUAWEI =5;
    /**
     * Created on first use in requestProductDetails and kept across calls, keyed by payAppId; a
     * later feepoint with the same payAppId replaces the earlier entry.
     */
    public HashMap<String, ProductInfo> productInfoMap;
    public ArrayList<Feepoint> feepoints =new ArrayList<>();
    /**
     * Checks if Huawei IAP SDK is available in the current package.
     */
    @Override
    public boolean isSupported() {
        try {
            // A ClassNotFoundException from this lookup means the HMS IAP SDK is not in the
            // package.
            Class.forName("com.huawei.hms.iap.Iap");
            return true;
        } catch (ClassNotFoundException e) {
            LogUtils.e("current package  did not support HMS IAP");
            return false;
        }
    }

    @Override
    public void register() {
        PayChannel.getInstances().put(PAY_TYPE_HUAWEI,this);
    }

    @Override
    public void initPay(Activity activity) {
        HuaweiPayManager.getInstance().init(activity);
    }

    @Override
    public void pay(Activity activity, PayParams.PreOrderParamBean preOrderParamBean, PayManager.PayCallBackListener listener) {
        // The pre-order is sent with the loading view hidden, and its result decides whether the
        // Huawei purchase is launched.
        PayApiClient.getInstance().postWithTokenSilent(activity, ApiEndpoints.preOrder, new Gson().toJson(preOrderParamBean), true, new GsonCallback<ResultBean<PreOrderResponse>>() {
            @Override
            public void onFailure(ResultBean<PreOrderResponse> content) {
                // A null failure result reports 1006 with a fixed message. Otherwise the failure
                // is sent to SLS with the server code, and the listener gets 1006 with the server
                // message.
                if (content == null) {
                    listener.onPayListener(1006, "charge error huawei");
                }else {
                    CommonUtils.aliYunSls_getOrderFail(activity, "charge", preOrderParamBean.getCpOrderId(),String.valueOf(content.getCode()), content.getMsg());
                    listener.onPayListener(1006, content.getMsg());
                }
            }

            @Override
            public void onFinish(ResultBean<PreOrderResponse> content) {
                if (content == null) {
                    listener.onPayListener(content.getCode(), content.getMsg());
                    return;
                }

                // For codes 4420 and 4421, the server message is shown in a MessageDialog posted
                // to the UI thread, and the listener is not called.
                if (content.getCode() == 4420 || content.getCode() == 4421) {
                    String msg = content.getMsg();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MessageDialog dialog = new MessageDialog(activity, msg);
                            dialog.show();
                        }
                    });
                    return;
                }

                // Missing data or missing HuaweiPayInfo passes the server code and message to the
                // listener and stops before anything is stored.
                if (content.getData() == null) {
                    listener.onPayListener(content.getCode(), content.getMsg());
                    return;
                }

                PreOrderResponse preOrderResponse = content.getData();
                String orderId = preOrderResponse.getOrderId();
                PreOrderResponse.HuaweiPayInfo huaweiPayInfo = preOrderResponse.getHuaweiPayInfo();
                if (huaweiPayInfo == null) {
                    listener.onPayListener(content.getCode(), content.getMsg());
                    return;
                }

                huaweiPayInfo.getFeePointId();
                String publicKey = huaweiPayInfo.getPublicKey();
                MMKV mmkv = MMKV.defaultMMKV();
                // These writes finish before checkEnvThenLaunch. The order id maps to its
                // feepoint, and each new order overwrites the three fixed keys for public key,
                // current order id and SKU.
                mmkv.encode(orderId,preOrderParamBean.getFeePointId());
                mmkv.encode("HUAWEI_BILLING_KEY",publicKey);
                mmkv.encode("HUAWEI_BILLING_CURRENT_PAYLOAD",orderId);

                String payAppId = huaweiPayInfo.getPayAppId();
                mmkv.encode("HUAWEI_BILLING_CURRENT_SKU",payAppId);

                //埋点
                ConstantUtils.payParams.setAmountType(preOrderResponse.getCurrency());
                // With the currency set just above, this records the order on the shared static
                // ConstantUtils.payParams, so it always reflects the latest order.
                ConstantUtils.payParams.setMoney(preOrderResponse.getZfMn());
                CommonUtils.sdkInitiatedCheckoutV2(activity,String.valueOf(preOrderResponse.getZfMn()),preOrderResponse.getCurrency(),preOrderParamBean.getCpOrderId(),orderId,null,preOrderParamBean.getGoodId());
               CommonUtils.aliYunSls_getOrderSuccess(activity, "charge", orderId,preOrderParamBean.getCpOrderId());
                // Launch comes last and receives the server order id and the payAppId.
                HuaweiPayManager.getInstance().checkEnvThenLaunch(activity, orderId,payAppId);
            }
        });
    }

    /**
     * Fetches the server's feepoint list for the given ids and, when there is data, passes it to
     * requestProductDetailsFor. Every failure path reports -1 with a null list.
     */
    public void queryFeepoints(Activity activity, List<Integer> list, IFeeInfoCallBack iFeeInfoCallBack) {
        FeePointList params = new FeePointList(list);
        PayApiClient.getInstance().postWithTokenSilent(activity, ApiEndpoints.productIdList, new Gson().toJson(params), true,
                new GsonCallback<ResultBean<FeepointRespones>>() {
                    @Override
                    public void onFailure(ResultBean<FeepointRespones> content) {
                        if (content == null) {
                            iFeeInfoCallBack.infoCallBack(-1, null);
                            return;
                        }
                        iFeeInfoCallBack.infoCallBack(-1, null);
                    }

                    @Override
                    public void onFinish(ResultBean<FeepointRespones> content) {
                        if (content == null || content.getData() == null) {
                            iFeeInfoCallBack.infoCallBack(-1, null);
                            return;
                        }

                        FeepointRespones response = content.getData();
                        requestProductDetailsFor(HuaweiPayHelper.this,activity, response, iFeeInfoCallBack);
                    }
                });
    }
    /**
     * Returns without any callback when payAppIds is null. Each feepoint is filed in
     * productInfoMap and sorted by its subscribe flag: 0 goes to the one-time list, any other
     * value to the subscription list.
     */
    public final void requestProductDetails(Activity activity, FeepointRespones response, IFeeInfoCallBack callBack) {
        if (response.getPayAppIds() == null) {
            return;
        }
        List<String> feepointsIdsForOneTimeProduct = new ArrayList<>();
        List<String> feepointIdsForSubscription = new ArrayList<>();
        if(productInfoMap==null){
            productInfoMap = new  HashMap<>();
        }
        ArrayList<Feepoint> serverFeepoints = new ArrayList<>();
        serverFeepoints.addAll(Arrays.asList(response.getPayAppIds()));
        for (Feepoint feepoint : serverFeepoints) {
            productInfoMap.put(feepoint.getPayAppId(),new ProductInfo(feepoint.getFeepointId(),feepoint.getPayAppId()));
            // An empty payAppId reports -1 but does not stop the loop, so that feepoint is still
            // filed and requested, and callBack can fire more than once.
            if(TextUtils.isEmpty(feepoint.getPayAppId())){
                callBack.infoCallBack(-1, null);
            }
             if (feepoint.getSubscribe() == 0) {
                 feepointsIdsForOneTimeProduct.add(feepoint.getPayAppId());
            } else {
                 feepointIdsForSubscription.add(feepoint.getPayAppId());
            }
        }
        // With no feepoints at all, callBack gets -1 and neither request below is sent.
        if(feepointsIdsForOneTimeProduct.isEmpty() && feepointIdsForSubscription.isEmpty() ){
            callBack.infoCallBack(-1, null);
        }
        // When both lists have ids, two IAP requests run and callBack fires once for each.
        // Example: feepoint A with subscribe 0 and B with subscribe 1 give one callback holding A
        // and another holding B.
        if (feepointsIdsForOneTimeProduct.size() > 0) {
            ProductInfoReq req = new ProductInfoReq();
            req.setPriceType(0);
            req.setProductIds(feepointsIdsForOneTimeProduct);
            fetchIapProductInfo(activity, req,response, callBack);
        }

        if (feepointIdsForSubscription.size() > 0) {
            ProductInfoReq req = new ProductInfoReq();
            req.setPriceType(0);
            req.setProductIds(feepointIdsForSubscription);
            fetchIapProductInfo(activity, req,response, callBack);
        }
    }

    /**
     * Fetch IAP product information from Huawei IAP server.
     */
    public final void fetchIapProductInfo(Activity activity, ProductInfoReq req,
                                            FeepointRespones response, IFeeInfoCallBack callBack) {
        Iap.getIapClient(activity).obtainProductInfo(req)
                .addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
                    @Override
                    public void onSuccess(ProductInfoResult result) {
                        // This local list hides the feepoints field and is rebuilt from the whole
                        // server response, so feepoints of the other type find no match in this
                        // result.
                        ArrayList<Feepoint> feepoints = new ArrayList<>();
                        feepoints.addAll(Arrays.asList(response.getPayAppIds()));
                        List<com.huawei.hms.iap.entity.ProductInfo> fetchedInfo = result.getProductInfoList();

                        ArrayList<ProductInfo> productInfos = new ArrayList<>();
                        HashMap<String, com.huawei.hms.iap.entity.ProductInfo> fetchedMap = new HashMap<>();
                        for (com.huawei.hms.iap.entity.ProductInfo product : fetchedInfo) {
                            fetchedMap.put(product.getProductId(), product);
                        }
                        LogUtils.i("detailsMap = "+fetchedMap);
                        LogUtils.i("Feepoint = "+feepoints.size());
                        for (Feepoint feepoint : feepoints) {
                            LogUtils.i("Feepoint = "+feepoint.getPayAppId());
                            // Feepoints with id 0 or no payAppId are skipped. The rest are kept
                            // only if IAP returned a product with the same id.
                            if(feepoint.getFeepointId() == 0 || feepoint.getPayAppId()==null) continue;
                            com.huawei.hms.iap.entity.ProductInfo product = fetchedMap.get(feepoint.getPayAppId());

                            if (product != null) {
                                ProductInfo productInfo = new ProductInfo(feepoint.getFeepointId(), feepoint.getPayAppId());
                                productInfo.update(product);
                                productInfos.add(productInfo);
                            }
                        }
                        // Code 0 is sent even when nothing matched, in which case the list is
                        // empty.
                        callBack.infoCallBack(0, productInfos);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        callBack.infoCallBack(-1, null);
                    }
                });
    }


    /**
    当请求成功获取各个支付渠道信息之后调用此方法, 故结果对象 response 是有效的
   **/
    public static void requestProductDetailsFor(HuaweiPayHelper huaweiPayHelper, Activity activity, FeepointRespones response, IFeeInfoCallBack callBack) {
        // Only forwards to requestProductDetails on the given helper; queryFeepoints calls it from
        // its anonymous callback.
        huaweiPayHelper.requestProductDetails(activity, response, callBack);
    }



}
