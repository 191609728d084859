/*
 * Every login channel is driven through these calls once its init has returned true.
 */
package com.torrevan.baselib.reflex;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * One login channel: the account screens and every third-party helper in
 * com.torrevan.login.third implement it, and ThirdPartyLoginManager drives them through it.
 */
public interface ILoginInterface {

    boolean init(Application application);

    void autoMaticallLogin(Activity activity, ILoginCallBack loginCallBack);

    void setActivityResult(int requestCode, int resultCode, Intent data);

    int getRequestCode();

    void getThirdTypeUserInfo(IThirdPartUserInfo thirdPartUserInfo);

    void onDestroy();

    /**
     * CmgeCallTool calls this only after init returned true and only with non-null params.
     */
    void setCustomParams(String params);
}
