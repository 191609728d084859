/*
 * Runs Google sign-in in two steps. autoMaticallLogin stores the activity and the callback and
 * launches the sign-in intent. setActivityResult, called later with the result, reads it and
 * reports to the stored callback, so it does something only after autoMaticallLogin has run, and
 * each new login replaces the stored pair. init only checks that the Play services sign-in class
 * exists.
 */
package com.torrevan.login.third;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.torrevan.baselib.reflex.ILoginCallBack;
import com.torrevan.baselib.reflex.ILoginInterface;
import com.torrevan.baselib.reflex.IThirdPartUserInfo;
import com.torrevan.baselib.reflex.ReflexUtil;

/**
 * Google sign-in. The result comes back either from the sign-in activity or from the web page,
 * whose JS bridge hands over a "code" with the same request code.
 */
public class GoogleLoginUtils implements ILoginInterface {
    private static final String Tag = "GoogleLoginUtils";
    /**
     * Used to launch the sign-in activity and returned by getRequestCode, so the host can route
     * the matching result back here.
     */
    private static final int REQUESTCODE = 10010;
    /**
     * Set by autoMaticallLogin and read in setActivityResult; the activity is passed back in
     * OAuthSuccess.
     */
    private Activity mActivity;
    private ILoginCallBack paramCallBack;

    @Override
    public boolean init(Application application) {
        return ReflexUtil.getClass("com.google.android.gms.auth.api.signin.GoogleSignIn") != null;
    }

    @Override
    public void autoMaticallLogin(Activity activity, ILoginCallBack loginCallBack) {
        if (loginCallBack == null) {
            Log.e(Tag, "on...........google....null:");
            return;
        }
        this.mActivity = activity;
        this.paramCallBack = loginCallBack;
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestEmail()
                .build();
        GoogleSignInClient client = GoogleSignIn.getClient(activity, options);
        // Signing out clears the cached account, so the sign-in intent asks for an account again
        // instead of reusing the previous one.
        client.signOut();
        activity.startActivityForResult(client.getSignInIntent(), REQUESTCODE);
    }

    @Override
    public void setActivityResult(int requestCode, int resultCode, Intent data) {
        if (paramCallBack == null) {
            Log.e(Tag, "on...........google....no login in progress");
            return;
        }
        if (data == null) {
            paramCallBack.OAuthFailed(-1, "google login onActivityResult data is null");
            return;
        }
        // 网页授权直接返回code
        String code = data.getStringExtra("code");
        // A non-empty code means the web flow answered. It is passed as the token with an empty
        // user id, and the Google account parsing is skipped.
        if (!TextUtils.isEmpty(code)) {
            paramCallBack.OAuthSuccess(mActivity, "", code);
            return;
        }
        try {
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            // The ID token is preferred and the account id takes its place when it is empty. These
            // options never call requestIdToken, so normally both arguments are the account id.
            String token = TextUtils.isEmpty(account.getIdToken()) ? account.getId() : account.getIdToken();
            paramCallBack.OAuthSuccess(mActivity, account.getId(), token);
        } catch (ApiException e) {
            // A failure reports the Play services status code from the ApiException.
            paramCallBack.OAuthFailed(e.getStatusCode(), "google login error : " + e.getMessage());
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
    public void setCustomParams(String param) {

    }
}
