/*
 * Runs Huawei account sign-in. autoMaticallLogin stores the activity and the callback and starts a
 * sign-in intent built with ID-token params. setActivityResult parses the returned intent into an
 * account and reports to the stored callback, and it does nothing until a login has stored a
 * callback. init only checks for the HMS account class.
 */
package com.torrevan.login.third;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.torrevan.baselib.reflex.ILoginCallBack;
import com.torrevan.baselib.reflex.ILoginInterface;
import com.torrevan.baselib.reflex.IThirdPartUserInfo;
import com.torrevan.baselib.reflex.ReflexUtil;

/**
 * Huawei account sign-in. Success hands over the ID token first and the openId second.
 */
public class HuaweiLoginUtils implements ILoginInterface {
    private static final String Tag = "HuaweiLoginUtils";
    /**
     * Used to start the sign-in activity and returned by getRequestCode, so the host can route the
     * result back here.
     */
    private static final int REQUESTCODE = 8888;
    private Activity mActivity;
    private ILoginCallBack paramCallBack;

    @Override
    public boolean init(Application application) {
        return ReflexUtil.getClass("com.huawei.hms.support.account.AccountAuthManager") != null;
    }

    @Override
    public void autoMaticallLogin(Activity activity, ILoginCallBack loginCallBack) {
        if (loginCallBack == null) {
            Log.e(Tag, "on...........huawei....null:");
            return;
        }
        this.mActivity = activity;
        this.paramCallBack = loginCallBack;
        // setIdToken asks for the ID token that a successful login passes as the first argument.
        AccountAuthParams params = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setIdToken()
                .createParams();
        AccountAuthService service = AccountAuthManager.getService(activity, params);
        activity.startActivityForResult(service.getSignInIntent(), REQUESTCODE);
    }

    @Override
    public void setActivityResult(int requestCode, int resultCode, Intent data) {
        // No stored callback means no login was started through this object, so the result is
        // dropped.
        if (paramCallBack == null) {
            return;
        }
        // Success or failure is read from the parsed task, not from resultCode or requestCode.
        Task<AuthAccount> task = AccountAuthManager.parseAuthResultFromIntent(data);
        if (task.isSuccessful()) {
            AuthAccount account = task.getResult();
            paramCallBack.OAuthSuccess(mActivity, account.getIdToken(), account.getOpenId());
        } else {
            Exception e = task.getException();
            // Failures always report -1; a task that has no exception gives an empty text after
            // the prefix.
            paramCallBack.OAuthFailed(-1, "huawei login error : " + (e == null ? "" : e.getMessage()));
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
