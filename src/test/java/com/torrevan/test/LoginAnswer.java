/*
 * Collects the one asynchronous answer to an SDK login call so a test can poll for it. The SDK
 * calls onSuccess or onFailure, answered turns true once either has stored a value, and await
 * polls that through GameHost.waitFor.
 */
package com.torrevan.test;

import android.app.Activity;

import com.torrevan.baselib.https.base.IGameCallBack;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.manager.SdkApiManager;

/** Test helper: keeps what the SDK answers a login or register call, the login or the failure code and message. */
public final class LoginAnswer implements IGameCallBack<LoginResult> {
    /**
     * The fields are volatile because the callback may write them on another thread while the test
     * thread polls answered.
     */
    public volatile LoginResult result;
    public volatile Integer code;
    public volatile String message;

    /** Logs in with the account through SdkApiManager.loginWithAccount; the answer arrives later. */
    public static LoginAnswer loginWithAccount(Activity activity, String account, String password) {
        LoginAnswer answer = new LoginAnswer();
        SdkApiManager.getInstance().loginWithAccount(activity, account, password, answer);
        return answer;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        result = loginResult;
    }

    @Override
    public void onFailure(int resultCode, String msg) {
        code = resultCode;
        message = msg;
    }

    public boolean answered() {
        // A success that delivers a null LoginResult leaves result null, so it counts as
        // unanswered and await runs its full 20000 ms.
        return result != null || code != null;
    }

    /** Waits (20 s at most) for the answer. */
    public LoginAnswer await() {
        GameHost.waitFor(this::answered, 20000);
        return this;
    }
}
