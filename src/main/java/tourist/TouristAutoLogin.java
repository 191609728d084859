/*
 * Asks the user to confirm a guest (tourist) login and then performs it. Constructing the object
 * builds and immediately shows the confirmation dialog. Cancel reports a login failure with code
 * -1, and confirm checks the network and calls autoLogin. autoLogin either requests a fresh guest
 * account or reuses a saved guest account's token, depending on a stored flag and the local
 * account database.
 */
package tourist;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.configs.LoginType;
import com.torrevan.logic.login.bean.response.AccountPsdLoginBean;
import com.torrevan.logic.manager.impl.SDKInitManager;
import com.torrevan.logic.manager.impl.ThirdPartyLoginManager;

import dalvinix.AccountLoginPanel;

import login.LoginRequestHelper;
import login.LoginUtils;

import java.util.ArrayList;

public class TouristAutoLogin {
    public final TouristLoginDialog dialog;

    /**
     * Id of the saved guest account that autoLogin found. A value of 0 leads to a fresh guest
     * login instead of a token login.
     */
    public long userId;

    /**
     * Blank tips fall back to the login_tourist_tips string. The listeners refer to dialog, which
     * is assigned at the end; they only run on a later click, by which time it is set.
     */
    public TouristAutoLogin(final Context context, String tips) {
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LoginUtils.notifyLoginFailed(context, -1, GetResUtils.getString(context, "cancel"));
            }
        };
        View.OnClickListener confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network, the failure is reported with code -2 and a toast, but the
                // dialog stays open so the user can press confirm again.
                if (!AndroidSystemUtils.isNetworkConnected(context)) {
                    LoginUtils.notifyLoginFailed(context, -2, GetResUtils.getString(context, "network_disconnect_tips"));
                    ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "network_check_retry")));
                    return;
                }
                dialog.dismiss();
                autoLogin(context);
            }
        };

        dialog = new TouristLoginDialog
                .DialogBuilder(context)
                .setTipsText(TextUtils.isEmpty(tips) ? context.getString(GetResUtils.getStringId(context, "login_tourist_tips")) : tips)
                .setCancelText(context.getString(GetResUtils.getStringId(context, "edf_exit_cancel")))
                .setCancelListener(cancelListener)
                .setConfirmText(context.getString(GetResUtils.getStringId(context, "login_confirm")))
                .setConfirmListener(confirmListener)
                .build();
    }

    public final void autoLogin(final Context context) {
        // The stored flag is copied into Global.isNeedNewTourist. When it is true, any saved guest
        // account is ignored and a new guest login is requested.
        Global.isNeedNewTourist = SharedPreferencesUtils.getBooleanValueFormXML(
                context, LoginRequestHelper.TOURIST_BIND_STATE_FILE, LoginRequestHelper.TOURIST_BIND_EMAIL);
        if (Global.isNeedNewTourist) {
            LoginRequestHelper.loginTourist(context, "");
            return;
        }
        // The whole account lookup is skipped when LoginUtils.isClickAllowed returns false, so
        // that call requests nothing.
        if (LoginUtils.isClickAllowed()) {
            ArrayList<DBHelper.SdkAccount> dbAccountList = AccountHelper.getDbAccountsList(context);
            DBHelper.SdkAccount touristUser = null;
            if (dbAccountList.size() > 0) {
                // Scans every stored account. When several are guest accounts, the last one in the
                // list wins.
                for (int i = 0; i < dbAccountList.size(); i++) {
                    if (dbAccountList.get(i).loginType == LoginType.TOURIST_LOGIN_TYPE) {
                        touristUser = dbAccountList.get(i);
                    }
                }
            }

            if (touristUser != null) {
                userId = touristUser.userId;
                // A stored id of 0 is handled like a missing account: a new guest login is
                // requested.
                if (0 == userId) {
                    LoginRequestHelper.loginTourist(context, "");
                } else {
                    final DBHelper.SdkAccount savedAccount = touristUser;
                    // This path casts context to Activity, so context must be one here.
                    // savedAccount keeps the account for the response handler. That handler parses
                    // a non-empty reply into AccountPsdLoginBean and finishes the login; an empty
                    // reply is ignored.
                    LoginRequestHelper.loginByTokenWithCallback((Activity) context, userId, touristUser.userToken,
                            touristUser.userName, touristUser.loginType, new AccountLoginPanel.LoginCallback() {
                                @Override
                                public void onLoginStart() {
                                    ThirdPartyLoginManager.getInstance().loginWithAccount(SDKInitManager.getInstance().getCurrentActivity());
                                }

                                @Override
                                public void onLoginCancel() {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onLoginResponse(String response) {
                                    if (!TextUtils.isEmpty(response)) {
                                        AccountPsdLoginBean accountPsdResponse = JSON.parseObject(response, new TypeReference<AccountPsdLoginBean>() {
                                        });
                                        LoginUtils.handleAccountLogin(((Activity) context), savedAccount.userName,
                                                savedAccount.loginType, accountPsdResponse);
                                    }
                                }
                            });
                }

            } else {
                // No guest account is stored, so a new one is requested.
                LoginRequestHelper.loginTourist(context, "");
            }
        }
    }
}
