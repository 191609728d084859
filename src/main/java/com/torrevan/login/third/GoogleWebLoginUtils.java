/*
 * Runs Google sign-in through a browser and receives the authorization code from the redirect.
 * autoMaticallLogin reads the auth URL from Global by reflection, adds a state of the package
 * name, "+" and a random ten-digit code, and opens it with ACTION_VIEW. The redirect is later
 * handed to setActivityResult, often on a new instance. The callback, activity and random code are
 * static so that instance still sees them. The code is reported as the token only if the returned
 * state ends with the saved random code.
 */
package com.torrevan.login.third;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.torrevan.baselib.reflex.ILoginCallBack;
import com.torrevan.baselib.reflex.ILoginInterface;
import com.torrevan.baselib.reflex.IThirdPartUserInfo;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.SecureRandom;

public class GoogleWebLoginUtils implements ILoginInterface {

    private static final String Tag = "GoogleLoginUtils";
    private String customParams;
    /**
     * These are static so that a new instance can finish a login started by another.
     */
    private static ILoginCallBack paramCallBack;
    private static Activity mActivity;
    private static final int REQUESTCODE = 10020;
    private static String randomCode;


    @Override
    public boolean init(Application application) {
        return true;
    }

    @Override
    public void setActivityResult(int requestCode, int resultCode, Intent data) {
        if (paramCallBack == null) {
            return;
        }
        if (REQUESTCODE == requestCode) {
            // The redirect URI is expected to carry the authorization code and the state in its
            // query string.
            Uri mUri = data.getData();
            Log.e(Tag, "on...........google....uri:" + mUri);
            String code = mUri.getQueryParameter("code");
            String state = mUri.getQueryParameter("state");
            Log.e(Tag, "on...........google....code:" + code);
            // The state must end with the random code issued for this login; a missing code or a
            // mismatch fails the login.
            if (randomCode!=null&&state!=null&&state.endsWith(randomCode)){
            }else {
                // Clearing the random code on every outcome means a state can be accepted at most
                // once.
                randomCode = null ;
                paramCallBack.OAuthFailed(-1, "google_web login onActivityResult random,is null ");
                return;
            }
            if (TextUtils.isEmpty(code)) {
                randomCode = null ;
                paramCallBack.OAuthFailed(-1, "google_web login onActivityResult code,is null ");
                return;
            }
            // The user id is empty; the authorization code is passed in the token position.
            paramCallBack.OAuthSuccess(mActivity, "", code);
            randomCode = null ;
        } else {
            paramCallBack.OAuthFailed(-1, "google_web login onActivityResult requestCode is " + requestCode + " ,is not:  " + getRequestCode());
        }

    }

    @Override
    public void getThirdTypeUserInfo(IThirdPartUserInfo ithirdPartUserInfo) {

    }

    @Override
    public int getRequestCode() {
        return REQUESTCODE;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void autoMaticallLogin(final Activity activity, final ILoginCallBack loginCallBack) {
        if (loginCallBack == null) {
            Log.e(Tag, "on...........google_web....null:");
            return;
        }
        this.mActivity = activity;
        this.paramCallBack = loginCallBack;
        // The auth URL is read from Global by reflection and is null if the class or field can't
        // be read, which the empty check below catches.
        String googleAuthUrl = (String) getConsts("googleWebAuthUrl");
        Log.e(Tag, "on...........google_web....googleAuthUrl :" + googleAuthUrl);
        if (TextUtils.isEmpty(googleAuthUrl)) {
            loginCallBack.OAuthFailed(-1, "google_web  googleAuthUrl is null ");
            return;
        }
        randomCode = createRandomCode();
        // Since the URL is extended with "&state=", it must already contain a query string. For
        // example, the state becomes the package name, "+" and a code such as 4071938265.
        Uri uri = Uri.parse(googleAuthUrl + "&state=" + mActivity.getPackageName() + "+" + randomCode);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mActivity.startActivity(intent);
    }

    public String createRandomCode() {
        StringBuilder buf = new StringBuilder();
        SecureRandom r = new SecureRandom();
        for(int i=0; i<10; i++){
            // Each pass adds one decimal digit, so the result is always ten characters from 0 to
            // 9.
            buf.append( r.nextInt(10) );
        }
        return buf.toString();
    }

    @Override
    public void setCustomParams(String param) {
        customParams = param;
    }

    public void handleInWeb(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        try {
            // Calls GameCenterManager.getInstance().gotoWebManagerCenter by reflection with the
            // activity saved by the last login; reflection failures are only printed.
            Class<?> aClass = Class.forName("com.torrevan.logic.manager.impl.GameCenterManager");
            Method getInstance = aClass.getMethod("getInstance");
            Object gameCenterManager = getInstance.invoke(null);
            Method gotoWebManagerCenter = aClass.getMethod("gotoWebManagerCenter", Activity.class, String.class);
            gotoWebManagerCenter.setAccessible(true);
            gotoWebManagerCenter.invoke(gameCenterManager, mActivity, url);
        } catch (ClassNotFoundException | InvocationTargetException | IllegalAccessException | NoSuchMethodException e) {
            e.printStackTrace();
        }

    }

    public Object getConsts(String fieldName) {
        try {
            Class<?> aClass = Class.forName("com.torrevan.logic.configs.Global");
            Field declaredField = aClass.getDeclaredField(fieldName);
            // A null target works here only for a static field; any failure returns null.
            return declaredField.get(null);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }


}
