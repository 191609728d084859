/*
 * Wraps LINE login behind the shared login interface. autoMaticallLogin saves the callback and
 * activity and reads the channel id from Global by reflection. It then starts the LINE login
 * screen for the PROFILE scope with REQUEST_CODE. The host passes the result intent into
 * setActivityResult, which reports success with the LINE user id and access token string, or
 * failure with the response code and error message.
 */
package com.torrevan.login.third;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.torrevan.baselib.reflex.ILoginCallBack;
import com.torrevan.baselib.reflex.ILoginInterface;
import com.torrevan.baselib.reflex.IThirdPartUserInfo;
import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.lang.reflect.Field;
import java.util.Arrays;

public class LineLoginUtil implements ILoginInterface {
    private final int REQUEST_CODE = 1001001;
    private Activity mActivity;
    private ILoginCallBack loginCallBack;
    public  String channelId;
    private static LineApiClient lineApiClient;
    public static final String LINE_CHANNEL_ID =  "line_channel_id";

    @Override
    public boolean init(Application application) {
        return true;
    }

    @Override
    public void setActivityResult(int requestCode, int resultCode, Intent data) {
        try{
            // Any exception while reading the result is only printed, and in that case the
            // callback is not told anything.
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);

            // 区分返回结果
            switch (result.getResponseCode()){
                case SUCCESS:
                    // 登录成功
                    LineAccessToken accessToken = result.getLineCredential().getAccessToken();
                    String token = accessToken.getTokenString();
                    // The user id comes from the profile that the PROFILE scope requested.
                    String userId = result.getLineProfile().getUserId();
                    loginCallBack.OAuthSuccess(mActivity, userId, token);
                    break;
                case CANCEL:
                    // 用户取消
                    Log.e("ERROR", "LINE Login Canceled by user!!");
                    // The message joins the response code and error text, for example "CANCEL"
                    // plus a space and the message.
                    loginCallBack.OAuthFailed(-1, result.getResponseCode() + " " + result.getErrorData().getMessage());
                    break;
                default:
                    // 登录失败
                    Log.e("ERROR", "Login FAILED!");
                    Log.e("ERROR", result.getErrorData().toString());
                    loginCallBack.OAuthFailed(-1, result.getResponseCode() + " " + result.getErrorData().getMessage());

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void getThirdTypeUserInfo(IThirdPartUserInfo ithirdPartUserInfo) {

    }

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void autoMaticallLogin(Activity activity, ILoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
        this.mActivity = activity;
        // The channel id is null if the Global class or the lineAppid field can't be read; the
        // login intent is then built with that value.
        channelId =  (String) getConsts("lineAppid");
        doLineLogin(activity);
    }


    private void doLineLogin(Activity activity) {
        Log.e("EDF", "line doLineLogin");
        try {
            LineAuthenticationParams lineAuthenticationParams = new LineAuthenticationParams.Builder()
                    .scopes(Arrays.asList(Scope.PROFILE))
                    .build();
            Intent loginIntent = LineLoginApi.getLoginIntent(activity,
                    channelId,
                    lineAuthenticationParams);
            // The result comes back to the host activity under REQUEST_CODE, and the host must
            // forward it to setActivityResult.
            activity.startActivityForResult(loginIntent,REQUEST_CODE);
        }catch (Exception e){
            Log.e("ERROR",e.toString());
            // Failures building or starting the login intent go to the callback saved by
            // autoMaticallLogin.
            loginCallBack.OAuthFailed(-1, e.toString());
        }
    }

    @Override
    public void setCustomParams(String param) {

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
