/*
 * Runs a web-based authorization-code login with PKCE and hands the returned code to the login
 * callback. autoMaticallLogin makes a fresh PKCE pair, keeps the activity and callback, and opens
 * an authorization URL through a manager found by reflection. setActivityResult later takes the
 * "code" extra and passes it, together with the matching verifier, to OAuthSuccess.
 * autoMaticallLogin must run before setActivityResult, because pkce, mActivity and loginCallBack
 * are only set there.
 */
package com.torrevan.login.third;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.torrevan.baselib.reflex.ILoginCallBack;
import com.torrevan.baselib.reflex.ILoginInterface;
import com.torrevan.baselib.reflex.IThirdPartUserInfo;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterLoginUtil implements ILoginInterface {

    private final String PATH="";
    /**
     * Value reported by getRequestCode.
     */
    private static final int TWITTERLOGINCODE=2002002;
    private String url;

    /**
     * Replaced on every autoMaticallLogin call; setActivityResult sends this verifier, so it has
     * to be the pair whose challenge went into the most recent URL.
     */
    private PKCEUtil.PKCE pkce;
    @Override
    public boolean init(Application application) {
        return true;
    }

    private Activity mActivity;
    private ILoginCallBack loginCallBack;

    @Override
    public void setActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not checked: a null intent and a missing or empty "code"
        // extra all report failure with -1.
        String code=data == null ? null : data.getStringExtra("code");
        if(TextUtils.isEmpty(code)){
            loginCallBack.OAuthFailed(-1,"twitter login code is null");
            return;
        }
        JSONObject jsonObject= null;
        // The object exists before the puts, so if one of them throws, toString below still
        // serializes whatever was already added.
        try {
            jsonObject = new JSONObject();
            jsonObject.put("code",code);
            jsonObject.put("codeVerifier",pkce.getCodeVerifier());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loginCallBack.OAuthSuccess(mActivity,"",jsonObject.toString());
    }

    @Override
    public void setCustomParams(String params) {

    }

    @Override
    public void autoMaticallLogin(Activity activity, ILoginCallBack iLoginCallBack) {
        pkce= PKCEUtil.generatePKCE();
        mActivity=activity;
        loginCallBack=iLoginCallBack;
        // The base URL is read from Global's static field twiterAuthUrl and must already carry a
        // query string, since the extra parameters start with '&'. The value is concatenated as an
        // Object, so a missing field gives the text "null" followed by the parameters; state is
        // the current time in milliseconds.
        handleInWeb(getConsts("twiterAuthUrl")+"&state="+System.currentTimeMillis()+"&code_challenge="+pkce.getCodeChallenge());


    }

    public void handleInWeb(String url) {
        if(TextUtils.isEmpty(url)){
            return;
        }
        //跳转web页面
        try{
            // Gets the singleton through the static getInstance, then calls
            // gotoWebManagerCenter(Activity, String) on it with the stored activity; any lookup or
            // invocation failure is only printed, and no callback is made.
            Class cls = Class.forName("com.torrevan.logic.manager.impl.GameCenterManager");// 动态获取类
            Method getInstance = cls.getMethod("getInstance");
            Object gameCenterManager = getInstance.invoke(null);
            Method gotoWebManagerCenter=cls.getMethod("gotoWebManagerCenter",Activity.class, String.class);
            gotoWebManagerCenter.setAccessible(true);
            gotoWebManagerCenter.invoke(gameCenterManager,mActivity,url);
        } catch (ClassNotFoundException | InvocationTargetException | IllegalAccessException | NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a static field by name (get is called with a null target); returns null when the class
     * or field is missing or not accessible.
     */
    public Object getConsts(String name) {
        try {
            Class cls = Class.forName("com.torrevan.logic.configs.Global");
            Field field=cls.getDeclaredField(name);
            return field.get(null);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void onDestroy() {

    }

    @Override
    public void getThirdTypeUserInfo(IThirdPartUserInfo iThirdPartUserInfo) {

    }

    @Override
    public int getRequestCode() {
        return TWITTERLOGINCODE;
    }
}
