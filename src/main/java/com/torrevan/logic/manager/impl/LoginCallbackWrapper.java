/*
 * Wraps a login callback. On a successful login it sets up the payment channels for the given
 * activity, forwards the result, and then starts the report timer. Failures are passed straight
 * through.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;

import com.torrevan.baselib.https.base.IGameCallBack;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.pay.PayHelper;

import torlavel.ReportTimer;

public class LoginCallbackWrapper implements IGameCallBack<LoginResult> {

    public final Activity activity;
    public final IGameCallBack<LoginResult> callback;

    public LoginCallbackWrapper(Activity activity, IGameCallBack<LoginResult> callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onSuccess(LoginResult data) {//登录成功，初始化支付渠道
        // A null result, activity or inner callback makes success a silent no-op, so the inner
        // callback never hears about that login.
        if (data==null|| activity==null||callback==null){
            return;
        }

        // Payment channels are set up before the game is told of the login, and the timer starts
        // only after the game's handler returns.
        PayHelper.initPayChannels(activity);
        callback.onSuccess(data);
        ReportTimer.getInstance(activity).start();
    }

    @Override
    public void onFailure(int code, String message) {
        // Without an inner callback the failure is dropped.
        if (callback==null){
            return;
        }
        callback.onFailure(code,message);
    }

}
