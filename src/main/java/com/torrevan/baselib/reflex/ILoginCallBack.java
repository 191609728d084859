/*
 * Callbacks a login channel invokes: OAuthSuccess and OAuthFailed report the outcome, privacyCheck
 * and dataSubmit pass side data.
 */
package com.torrevan.baselib.reflex;

import android.app.Activity;

/**
 * Result of one login channel: the provider's user id and code/token on success.
 */
public interface ILoginCallBack {

    void OAuthSuccess(Activity activity, String userId, String code);

    void OAuthFailed(int code, String message);

    void privacyCheck(boolean isChecked);

    void dataSubmit(String data);
}
