/*
 * Wraps Facebook login behind the shared login interface. autoMaticallLogin clears any existing
 * session, registers a callback on the shared CallbackManager and starts the login screen. The
 * host then passes the activity result into setActivityResult, which hands it to that manager. On
 * success, a Graph API request for token_for_business runs, and the result is always reported as
 * OAuth success with the Facebook user id, plus the business token when one comes back. Cancel and
 * error are reported as failures, and the session is logged out.
 */
package com.torrevan.login.third;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.torrevan.baselib.reflex.ILoginCallBack;
import com.torrevan.baselib.reflex.ILoginInterface;
import com.torrevan.baselib.reflex.IThirdPartUserInfo;
import com.torrevan.baselib.reflex.ReflexUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONObject;

public class FacebookLoginUtils implements ILoginInterface {
    private static final String Tag = "FacebookLoginUtils";
    private CallbackManager fbCallbackManager;
    private String customParams;
    private ILoginCallBack  paramCallBack;
    private final static int REQUESTCODE = 64206;
    @Override
    public boolean init(Application application) {
        // The CallbackManager is created here, before the class check, so setActivityResult needs
        // init to have run first.
        fbCallbackManager = CallbackManager.Factory.create();
        // This returns true only if the Facebook LoginManager class can be found through
        // ReflexUtil at runtime.
        if(ReflexUtil.getClass("com.facebook.login.LoginManager")!=null){//fb存在
            return true;
        }else {
           return false;
        }
    }

    @Override
    public void setActivityResult(int requestCode, int resultCode, Intent data) {
        if(data == null){
            // A null result intent is reported as a failure through the callback saved by the last
            // login call.
            paramCallBack.OAuthFailed(-1," FaceBook setActivityResult error data null");
            return;
        }
        LoginClient.Result result =   data.getParcelableExtra("com.facebook.LoginFragment:Result");
        // The manager sends the result to the FacebookCallback registered in autoMaticallLogin.
        fbCallbackManager.onActivityResult(requestCode, resultCode, data);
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
        LoginManager.getInstance().logOut();
    }
    @Override
    public void autoMaticallLogin(final Activity activity, final ILoginCallBack loginCallBack ) {
        if(loginCallBack == null){
            Log.e(Tag, "on...........FacebookCallback....null:");
            return;
        }
        this.paramCallBack = loginCallBack;
        // Logging out first means each login starts without a cached Facebook session.
        onDestroy();

        LoginManager.getInstance().registerCallback(fbCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // The login is not reported yet; it is reported after the token_for_business
                // lookup below finishes.
                getBusinessId(activity,result.getAccessToken());
            }
            @Override
            public void onCancel() {
                Log.e(Tag, "on...........FacebookCallback....onCancel:");
                loginCallBack.OAuthFailed(-1," FaceBook login Cancel ");
                onDestroy();
            }
            @Override
            public void onError(FacebookException error) {
                Log.e(Tag, "on...........FacebookCallback....graphObject:"+error.toString());
                loginCallBack.OAuthFailed(-1," FaceBook login error  : "+error.getMessage());
                onDestroy();
            }
        });

        // Asks for the email and public_profile read permissions.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email","public_profile"));
    }

    private void getBusinessId(final Activity activity, final AccessToken accessToken) {

        Bundle params = new Bundle();
        // Only the token_for_business field is requested from the current user's node.
        params.putString("fields", "token_for_business");
        GraphRequest request = new GraphRequest(
                accessToken,
                "/me/",
                params,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {

                        // The user id comes from the access token, not from the response, so every
                        // branch below can report it even when the request fails.
                        String userid =  accessToken.getUserId();
                        if (response != null) {
                            JSONObject graphObject = response.getJSONObject();
                            if(graphObject !=null){
                                graphObject.optString("id");
                                String token = graphObject.optString("token_for_business",null);
                                // A missing or blank business token still counts as success, just
                                // with a null token.
                                if(token==null||token.trim().equals("")) {
                                    paramCallBack.OAuthSuccess(activity,userid,null);
                                    return;
                                }else{
                                    Log.e(Tag, "on...........FacebookCallback....graphObject:"+graphObject);
                                    Log.e(Tag, "on...........FacebookCallback....userid:"+userid);
                                    paramCallBack.OAuthSuccess(activity,userid,token);
                                    return;
                                }
                            }else{
                                paramCallBack.OAuthSuccess(activity,userid,null);
                            }
                            // This runs only when the response had no JSON body; it logs the
                            // response's error details after success has already been reported.
                            Log.e("CmgeFbLoginUtil", "errMsg:" + response.getError().getErrorMessage()+ "; errCode:" + response.getError().getErrorCode());
                        }else{
                            paramCallBack.OAuthSuccess(activity,userid,null);
                        }
                    }
                });
        // The request runs asynchronously, so the callback is reached only after the network call
        // returns.
        request.executeAsync();
    }
    @Override
    public void setCustomParams(String param) {
        customParams = param;
    }
}
