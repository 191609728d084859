/*
 * Runs the payment flow and turns the payment channel's result codes into the SDK's own PAY* codes
 * for the game's listener. doPay checks that a login token and a listener exist and stores them in
 * shared fields. It then either starts payment through PayHelper, or first asks the server whether
 * an age report is needed. startCenterBilling creates a server order first and then re-enters
 * doPay with the returned order id. payCallbackHandler later reads the stored listener and
 * activity, so doPay must have run before a result arrives. Otherwise the result is dropped.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.api.PayApiClient;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.google.gson.Gson;
import com.torrevan.baselib.utils.CommonUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.bean.request.JpPrivacyApplyBean;
import com.torrevan.logic.login.bean.request.UserAge;
import com.torrevan.logic.login.bean.response.JpPrivacyResult;
import com.torrevan.logic.login.ui.WebManagerCenterActivity;
import com.torrevan.logic.pay.CenterOrder;
import com.torrevan.logic.pay.PayHelper;
import com.torrevan.logic.pay.PayParams;

import java.util.Set;

import weldaza.RepurchaseDialog;
import weldaza.TouristNoticeDialog;
import dialog.AgeReportDialog;

/**
 * @Description 拉起中台支付方式后接收支付结果状态码。以该状态码为例弹出对应提示信息
 */

public class PayManager {
    /**
     * The code passed is one of the PAY* constants below, or a raw server or channel code, or -1
     * when no response body came back.
     */
    public interface PayCallBackListener {
        void onPayListener(int code, String msg);
    }

    /**
     * Set by doPay and read by payCallbackHandler on success, to show the tourist notice after
     * payment.
     */
    private Activity mActivity;
    /**
     * Static and shared across calls: each doPay overwrites it, so only the most recent payment's
     * listener gets results routed through payCallbackHandler.
     */
    public static PayCallBackListener payCallBackListener;
    public static PayParams.PreOrderParamBean preOrderParamBean;
    public static final int TOKENEXPIRED = 206;          //token 过期
    public static final int PAYNOORDER = 1001;          //预下单未返回订单号或错误订单号
    public static final int PAYCHECKING = 1002;         //订单正在支付中
    public static final int PAYCANCEL = 1003;           //支付取消或支付失败
    public static final int PAYSUCCESS = 1004;          //支付成功
    public static final int PAYBACKSUCCESS = 1005;      //补单成功
    public static final int GOOGLEFAILEDCODE = 1006;      //Google支付失败
    public static final int JPANTIFAILCODE = 1007;      //日本谷歌支付合规获取出生日期信息取消或数据保存到服务端失败



    /**
     * 日本过审策略校验，需要上报年龄时弹出年龄上报弹窗，否则直接拉起支付
     *
     * @param activity
     * @param payParams   支付参数。
     * @param listener
     */
    private void JpPrivacySetting(final Activity activity, final PayParams.PreOrderParamBean payParams, final PayCallBackListener listener) {
        // The request carries only the role and server; whether an age report is needed is decided
        // by the server's reply.
        final UserAge userAge = new UserAge();
        userAge.setBirthday("");
        userAge.setRoleId(payParams.getRoleId());
        userAge.setServerId(payParams.getServerId());
        JpPrivacyApplyBean jpPrivacyApplyBean = new JpPrivacyApplyBean();
        jpPrivacyApplyBean.setUserAge(userAge);
        PayApiClient.getInstance().postWithTokenPlain(
                activity,
                "/login/antiAddict/userAgeHandle?",
                new Gson().toJson(jpPrivacyApplyBean),
                new GsonCallback<ResultBean<JpPrivacyResult>>() {
                    @Override
                    public void onFailure(ResultBean<JpPrivacyResult> resultBean) {
                        // A failed request with no body is reported as -1; otherwise the server's
                        // own code and message are passed on. Both go to the static listener
                        // stored by doPay.
                        if (resultBean == null) {
                            payCallBackListener.onPayListener(-1, GetResUtils.getString(activity,"pay_result_failed"));
                            return;
                        }
                        payCallBackListener.onPayListener(resultBean.getCode(),resultBean.getMsg());
                    }
                    @Override
                    public void onFinish(ResultBean<JpPrivacyResult> resultBean) {
                        try {
                            // A null result or null data throws inside this try, and the catch
                            // reports JPANTIFAILCODE, so every outcome of this request reaches the
                            // listener.
                            if (resultBean.getData().isShouldReportAge()) {
                                // runOnUiThread makes the dialog be built and shown on the main
                                // thread, whichever thread delivers onFinish.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AgeReportDialog ageReportDialog = new AgeReportDialog(activity, payParams);

                                        ageReportDialog.show();
                                    }
                                });

                            } else {
                                PayHelper.startPay(activity, payParams, listener);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onPayListener(JPANTIFAILCODE, GetResUtils.getString(activity,"pay_result_failed"));
                        }

                    }
                });
    }



    /**
     * 充值台拉起中台跳转到支付的链接再此处接收，代调用支付接口
     * @param activity
     * @param preOrderParamBean 支付参数bean
     * @param payCallBackListener CP层接收支付结果回调
     */
    public void doPay(Activity activity, final PayParams.PreOrderParamBean preOrderParamBean, PayCallBackListener payCallBackListener) {
        // With no login token the payment stops with a toast only; the listener is not called.
        if (TextUtils.isEmpty(Global.USER_TOKEN)) {
            ToastUtils.show(activity,GetResUtils.getString(activity,"pay_warring_tips"));
            return;
        }
        if(payCallBackListener == null){
            ToastUtils.show(activity,GetResUtils.getString(activity,"pay_callback_warring"));
            return;
        }
        // These are stored before branching so that payCallbackHandler, called later by the
        // payment channel, can find the listener and activity for this payment.
        this.mActivity = activity;
        this.payCallBackListener = payCallBackListener;
        this.preOrderParamBean = preOrderParamBean;
        // The global flag chooses between the age-check request and starting payment directly.
        if (Global.isNeedShowLocalJPPrivacy) {
            JpPrivacySetting(activity, preOrderParamBean, payCallBackListener);
        } else {
            PayHelper.startPay(activity, preOrderParamBean, payCallBackListener);
        }
    }

    /**
     * 查询账号绑定信息，需要时弹出游客引导提示
     */
    public void goServerCheckAccountNeedNotice(Activity activity){
        // Whether the dialog appears depends only on Global.isNeedShowTouristGuid; the returned
        // bind types are not read here.
        ApiSDKManager.getInstance().AccountBindMsgQuery(activity, new ApiSDKManager.BindQueryListener() {
            @Override
            public void bindMsg(Set<String> bindTypes) {
                if (Global.isNeedShowTouristGuid) {
                    new TouristNoticeDialog(activity, new TouristNoticeDialog.TouristNoticeCallback() {
                        @Override
                        public void stateChange(int state, String result) {

                        }
                    }, false).show();
                }
            }
        });
    }

    /**
     * Google 支付的接入，将支付结果返回给SDK
     * @param context
     * @param code
     * @param msg
     */
    public void payCallbackHandler(Context context,int code,String msg){
        // Runs before any check, so the repurchase dialog sees every status code even when no
        // listener is stored.
        RepurchaseDialog.notifyPayStatus(code);
        if(payCallBackListener==null){
            return;
        }

        // Code 2 (success) always goes on. Any other code needs ConstantUtils.payParams, both for
        // the failure log below and to be forwarded at all; without it the result is dropped
        // silently.
        if(code != 2 && ConstantUtils.payParams == null){
            return;
        }else {
            if(code != 2){
                CommonUtils.aliYunSls_clientChargeFail(context,String.valueOf(code),msg,ConstantUtils.payParams.getGoodId(),ConstantUtils.payParams.getCpOrderId(),ConstantUtils.payParams.getCpOrderId());
            }
        }
        // Known channel codes are mapped to PAY* constants and return at once, e.g. 2 gives (1004,
        // success text) and 1 gives (1003, unpaid text). Code 1006 keeps its value but gets the
        // localized failure text.
        switch (code){
            case 2:
                //充值成功
                goServerCheckAccountNeedNotice(mActivity);
                payCallBackListener.onPayListener(PAYSUCCESS, GetResUtils.getString(context,"pay_result_paySuccess"));
                return;
            case -1:
                //未查询到订单
                payCallBackListener.onPayListener(PAYNOORDER, GetResUtils.getString(context,"pay_result_noOrder"));
                return;
            case 3:
                //补单成功
                payCallBackListener.onPayListener(PAYBACKSUCCESS, GetResUtils.getString(context,"pay_result_payBackSuccess"));
                return;
            case 1:
                //用户取消支付
                payCallBackListener.onPayListener(PAYCANCEL, GetResUtils.getString(context,"pay_result_unPay"));
                return;
            case 206:
                //登录token过期
                payCallBackListener.onPayListener(TOKENEXPIRED, GetResUtils.getString(context,"pay_result_tokenExpired"));
                return;
            case 0:
                //订单正在处理中
                payCallBackListener.onPayListener(PAYCHECKING, GetResUtils.getString(context,"pay_result_payChecking"));
                return;
            case 1006:
                //Google支付失败
                payCallBackListener.onPayListener(GOOGLEFAILEDCODE, GetResUtils.getString(context,"pay_result_failed"));
                return;
            //JP合规提交失败
            case 4420:
            case 4421:
                payCallBackListener.onPayListener(JPANTIFAILCODE,GetResUtils.getString(context,"pay_result_failed"));
                break;
            default:
                break;
        }
        // Codes with no case are passed through unchanged, e.g. 5 with msg "x" reaches the
        // listener as (5, "x").
        payCallBackListener.onPayListener(code,msg);
    }

    /**
     * 中台支付拉起
     *
     * @param url 预下单请求地址
     * @param preOrderParam 预下单参数
     * @param listener 回调监听
     */
    public void startCenterBilling(final Activity activity, String url, final PayParams.CenterPreOrderParamBean preOrderParam, final PayCallBackListener listener) {
        // The pre-order is posted with the user's token to the given base url plus the order path.
        // The created order then becomes the cpOrderId of a normal doPay call.
        PayApiClient.getInstance().postWithAuthAndPath(activity, Global.USER_TOKEN, url, "/pay/order/pre?", new Gson().toJson(preOrderParam), new GsonCallback<ResultBean<CenterOrder>>() {
            @Override
            public void onFailure(ResultBean<CenterOrder> resultBean) {
                // No response body is reported as -1 with the localized failure text; otherwise
                // the server's code and message are passed on as they are.
                if (resultBean == null) {
                    listener.onPayListener(-1, GetResUtils.getString(activity,"pay_result_failed"));
                    return;
                }
                listener.onPayListener(resultBean.getCode(), resultBean.getMsg());
            }

            @Override
            public void onFinish(ResultBean<CenterOrder> resultBean) {
                // Only code 200 counts as a created order. A null body gives -1, and any other
                // code goes to the listener as the server sent it.
                if(resultBean != null && resultBean.getCode() == 200){
                    //生成订单号通知阿里云
                    CommonUtils.aliYunSls_chargeStart(activity,resultBean.getData().getOrderId());

                    //中台拉支付
                    PayParams.PreOrderParamBean preOrderParamBean = new PayParams.PreOrderParamBean();
                    // The server's order id is used as the CP order id, and role, server, goods
                    // and currency fields are copied from the request. The fee point id is turned
                    // into a String.
                    preOrderParamBean.setCpOrderId(resultBean.getData().getOrderId());
                    preOrderParamBean.setRoleId(preOrderParam.getRoleId());
                    preOrderParamBean.setRoleName(preOrderParam.getRoleName());
                    preOrderParamBean.setServerId(preOrderParam.getServerId());
                    preOrderParamBean.setServerName(preOrderParam.getServerName());
                    preOrderParamBean.setFeePointId(String.valueOf(preOrderParam.getFeepointId()));
                    preOrderParamBean.setGoodName(preOrderParam.getPropName());
                    preOrderParamBean.setCpExtendParam(preOrderParam.getCpExtendParam());
                    preOrderParamBean.setGoodId(preOrderParam.getPropId());
                    preOrderParamBean.setUserId(Global.USER_ID);
                    preOrderParamBean.setCurrency(preOrderParam.getCurrency());
                    preOrderParamBean.setRegion(preOrderParam.getRegion());
                    // The notify URL is fixed here and not taken from preOrderParam.
                    preOrderParamBean.setCpNotifyUrl("https://api.example/pay/notify/sdk");
                    // Re-entering doPay re-applies the token and listener checks, and may run the
                    // age check before payment starts.
                    doPay(activity,preOrderParamBean, listener);
                } else if (resultBean == null) {
                    listener.onPayListener(-1, GetResUtils.getString(activity,"pay_result_failed"));
                } else {
                    listener.onPayListener(resultBean.getCode(), resultBean.getMsg());
                }
            }
        });
    }

    /**
     * 跳转网页支付页面
     * @param url 请求地址
     * @param context 上下文
     */
    public void turnToPay(String url, Context context) {
        // The page reads the target from the "loadUrl" extra, and the "isPay" flag marks it as a
        // payment page.
        Intent intent = new Intent(context, WebManagerCenterActivity.class);
        intent.putExtra("loadUrl", url);
        intent.putExtra("isPay",true);
        context.startActivity(intent);
    }

    public static class PayInstances{
        /**
         * The JVM initializes this holder class the first time getInstance reads it, so the single
         * instance is created lazily, once.
         */
        public final static PayManager INSTANCE = new PayManager();

        private PayInstances(){

        }
    }


    public static PayManager getInstance() {
        return PayInstances.INSTANCE;
    }

    /**
     * A private constructor keeps getInstance as the only way to obtain a PayManager.
     */
    private PayManager(){

    }
}
