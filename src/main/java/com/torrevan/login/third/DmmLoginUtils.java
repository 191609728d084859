/*
 * Adapts the DMM GAMES SDK to the login interface. init starts the SDK only when its class is
 * present, and autoMaticallLogin forwards the outcome from the SDK listener straight to the login
 * callback. The result arrives through that listener, so the activity-result, user-info and
 * custom-param hooks have nothing to do and stay empty.
 */
package com.torrevan.login.third;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.dmm.games.sdk.DmmGamesSdk;
import com.torrevan.baselib.reflex.ILoginCallBack;
import com.torrevan.baselib.reflex.ILoginInterface;
import com.torrevan.baselib.reflex.IThirdPartUserInfo;
import com.torrevan.baselib.reflex.ReflexUtil;

/**
 * DMM GAMES sign-in. Success hands over the DMM user id and the one-time code; the menu items of
 * the DMM platform are opened through callOpenMenuItem, which ApiSDKManager calls by name.
 */
public class DmmLoginUtils implements ILoginInterface {
    private static final String Tag = "DmmLoginUtils";
    /**
     * Returned by getRequestCode; this class itself never starts an activity with it.
     */
    private static final int REQUESTCODE = 2102001;

    @Override
    public boolean init(Application application) {
        // The class is looked up by name first, so DmmGamesSdk.init is never reached when the SDK
        // is missing from the package; false tells the caller that init did not happen.
        if (ReflexUtil.getClass("com.dmm.games.sdk.DmmGamesSdk") == null) {
            return false;
        }
        DmmGamesSdk.init(application);
        return true;
    }

    @Override
    public void autoMaticallLogin(final Activity activity, final ILoginCallBack loginCallBack) {
        // Without a callback there is nowhere to report to, so the login is not started at all.
        if (loginCallBack == null) {
            Log.e(Tag, "on...........dmm....null:");
            return;
        }
        DmmGamesSdk.login(activity, new DmmGamesSdk.LoginListener() {
            @Override
            public void onSuccess(String userId, String code) {
                loginCallBack.OAuthSuccess(activity, userId, code);
            }

            @Override
            public void onFailure(int code, String message) {
                // The SDK's failure code is passed on unchanged, with its message prefixed.
                loginCallBack.OAuthFailed(code, "dmm login error : " + message);
            }
        });
    }

    public void callOpenMenuItem(Application application, String whichTarget) {
        DmmGamesSdk.openMenuItem(application, whichTarget);
    }

    @Override
    public void setActivityResult(int requestCode, int resultCode, Intent data) {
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
    public void setCustomParams(String param) {

    }
}
