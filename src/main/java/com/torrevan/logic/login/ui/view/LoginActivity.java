/*
 * Shows the login screen, with one button per configured login way. Static setters store the ways,
 * the logo flag and the caller's callback before launch. onCreate caps the display density at the
 * device's initial density, inflates a layout with a scaled background, and fills a container with
 * at most three buttons; any further ways go into a separate "more" dialog. A button click is
 * debounced and gated by the agreement checkbox, then passed to ApiSDKManager with a callback that
 * finishes the activity on success and shows failures as toasts. The last used way, read from the
 * launching intent, is marked on its button, and if that way is one of the hidden ones the more
 * dialog opens automatically.
 */
package com.torrevan.logic.login.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrevan.baselib.https.base.IGameCallBack;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.R;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.configs.LoginType;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.manager.impl.ApiSDKManager;
import com.torrevan.logic.manager.impl.SDKInitManager;
import com.torrevan.logic.manager.impl.ThirdPartyLoginManager;

import loginview.LoginButtonConfig;

import torlavel.ActivityUtils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;

import weldaza.AgreementDialog;

public class LoginActivity extends Activity implements View.OnClickListener {
    public static final String TAG = "LoginActivity";
    /**
     * Shared by every instance. If it is still null when onCreate runs, it is filled from
     * ThirdPartyLoginManager. It receives success results from createLoginCallback and a -100
     * failure when the user closes the screen.
     */
    public static IGameCallBack<LoginResult> loginCallback;
    /**
     * Order matters: the first maxVisibleWays entries go on the main screen and the rest go into
     * the more dialog.
     */
    public static String[] loginWays;
    public static boolean showLogo = true;
    /**
     * Evaluated once, when the class is initialised. A value of 1 shows the logo mipmap and 2
     * shows the game mipmap; any other value leaves the logo's visibility as the layout declares
     * it.
     */
    public static final int loginType = SDKInitManager.getInstance().getLogoType();
    /**
     * Both fields keep their defaults (false and 0) until setLoginWays accepts a non-empty array.
     */
    public static boolean showMoreButton;
    public static int maxVisibleWays;
    public AlertDialog moreLoginDialog;
    public TextView debugPanelView;
    public TextView moreWayView;
    public LinearLayout loginBtnContainer;
    public CheckBox agreeCheckBox;
    public LinearLayout titleCloseView;
    public TextView userAgreementView;
    public TextView privacyView;
    public ImageView customServiceView;
    public ImageView logoView;
    public ImageView dialogCloseView;
    /**
     * Counts taps on the version label; every tenth tap checks whether the debug panel may open.
     */
    public int clickCount = 0;
    /**
     * Recorded only once per process, from the first onCreate and before the density is capped. A
     * later launch therefore keeps that first value, and the background bitmap is drawn against
     * it.
     */
    public static int defaultDpi = 0;

    /**
     * Reaches the window manager service through reflection and asks it for the default display's
     * initial density. If any lookup or call throws, the trace is printed and 350 is returned. The
     * reflection runs again on every call, so onCreate pays for it twice.
     */
    public static int getInitialDisplayDensity() {
        try {
            @SuppressLint("PrivateApi") Class<?> windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");

            // Get the method getWindowManagerService
            @SuppressLint("DiscouragedPrivateApi") Method getWindowManagerServiceMethod = windowManagerGlobalClass.getMethod("getWindowManagerService");
            // makesure it is accessible
            getWindowManagerServiceMethod.setAccessible(true);

            // getWindowManagerService is static, so reflection ignores the receiver argument
            // passed here.
            Object windowManagerServiceInstance = getWindowManagerServiceMethod.invoke(windowManagerGlobalClass);

            // Gets the method getInitialDisplayDensity
            @SuppressLint("DiscouragedPrivateApi") Method getInitialDisplayDensityMethod = windowManagerServiceInstance.getClass()
                    .getMethod("getInitialDisplayDensity", int.class);
            // makesure it is accessible
            getInitialDisplayDensityMethod.setAccessible(true);

            // The reflective call returns a boxed Integer, which this cast unboxes into the
            // display's initial density rather than its current one.
            return (int) getInitialDisplayDensityMethod.invoke(windowManagerServiceInstance, Display.DEFAULT_DISPLAY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 350;
    }

    /**
     * Posts finish to the main looper, so a success callback that arrives on any thread still
     * closes the activity on the UI thread. Only message 1 is handled.
     */
    public final Handler finishHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                LoginActivity.this.finish();
            }
        }
    };
    public long lastClickTime = 0;

    /**
     * Takes the screen width in dp, subtracts 40 and splits the rest into three columns. For
     * example, 411 dp gives (411 - 40) / 3 = 123; addLoginItems then raises this to its 200 dp
     * minimum.
     */
    public final int getItemWidth() {
        int screenWidth = getScreenWidthDp();
        return (screenWidth - 40) / 3;
    }

    /**
     * A fresh wrapper is made for each login attempt. On success it queues finish and forwards the
     * result to the static loginCallback, which must be set by then. Failures are not forwarded;
     * they only appear as a toast.
     */
    public final IGameCallBack<LoginResult> createLoginCallback() {
        return new IGameCallBack<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                finishHandler.sendEmptyMessage(1);
                LoginActivity.loginCallback.onSuccess(loginResult);
            }

            @Override
            public void onFailure(int code, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Code -100 is the same code onClick reports when the screen is closed, so
                        // that case shows no toast.
                        if (code != -100) {
                            Toast.makeText(LoginActivity.this, "[" + code + "]" + message, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        };
    }

    /**
     * Divides the diagonal in pixels by the initial density to estimate inches. For example,
     * 1080x2340 has a diagonal of about 2577 px, and at 420 dpi that is about 6.1 inches.
     */
    public final void logScreenMetrics() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        double diagonalPixels = Math.sqrt(Math.pow(displayMetrics.widthPixels, 2) + Math.pow(displayMetrics.heightPixels, 2));
        double screenInches = diagonalPixels / getInitialDisplayDensity();

        LogUtils.i("EDF_SDK", "current metrics = " + displayMetrics.densityDpi + " ," + "width : = "
                + displayMetrics.widthPixels + " ,height = " + displayMetrics.heightPixels + " ,device Inch = " + screenInches);
    }

    /**
     * Converts the current width in pixels to dp, truncating the result. For example, 1080 px at
     * density 2.625 gives 411.
     */
    public final int getScreenWidthDp() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float scale = displayMetrics.density;
        return (int) (displayMetrics.widthPixels / scale);
    }

    /**
     * Passing 0 for both animations closes the screen without a transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to SdkApiManager first, before the default Activity handling.
        SdkApiManager.getInstance().onActivityResult(LoginActivity.this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Chooses the action by comparing the clicked view with the stored fields. dialogCloseView is
     * only assigned once the more dialog has been built.
     */
    @Override
    public void onClick(View v) {
        if (v == titleCloseView) {
            finish();
            // The activity is finished first, then the caller is told that login was dismissed,
            // with code -100.
            loginCallback.onFailure(-100, "close Login View");
        } else if (v == customServiceView) {
            SdkApiManager.getInstance().showCustomerService(this);
        } else if (v == moreWayView) {
            showMoreLoginDialog(loginWays);
        } else if (v == dialogCloseView) {
            moreLoginDialog.dismiss();
        } else if (v == privacyView) {
            SdkApiManager.getInstance().showUserPrivacy(this);
        } else if (v == userAgreementView) {
            SdkApiManager.getInstance().showUserAgree(this);
        } else if (v == debugPanelView) {
            // The counter keeps running after a check, so taps 10, 20, 30 and so on each test
            // ConstantUtils.isDebugPanel.
            clickCount++;
            if (clickCount % 10 != 0) {
                return;
            }
            if (!ConstantUtils.isDebugPanel) {
                return;
            }
            ApiSDKManager.getInstance().openDebugPanel(LoginActivity.this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // On Android 8.0 the platform rejects a translucent activity that has a fixed orientation,
        // so the orientation is reset before super.onCreate can apply it.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && ActivityUtils.isTranslucent(this)) {
            LogUtils.i("EDF_SDK", "fixOrientation on O = "
                    + ActivityUtils.resetScreenOrientation(this));
        }
        super.onCreate(savedInstanceState);
        // This must run before addLoginItems and autoShowMoreLogin, because both read
        // lastLoginType.
        setLastLoginType(getIntent());
        // The window flags and requestWindowFeature must be set before setContentView adds any
        // content.
        setupWindowFlags();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        if(defaultDpi == 0){
            defaultDpi = displayMetrics.densityDpi;
        }
        LogUtils.i("EDF_SDK", "current metrics = " + displayMetrics.densityDpi + " ," + "width : = "
                + displayMetrics.widthPixels + " ,height = " + displayMetrics.heightPixels);

        Configuration configuration = getResources().getConfiguration();
        LogUtils.i("EDF_SDK", "current densityDpi = "  + configuration.densityDpi);
        // Keeps the smaller of the two densities. For example, a current 480 with an initial 420
        // becomes 420, while a current 380 stays 380.
        configuration.densityDpi = Math.min(getInitialDisplayDensity(), configuration.densityDpi);
        LogUtils.i("EDF_SDK", "densityDpi = "  + getInitialDisplayDensity());

        LogUtils.i("EDF_SDK", "usedDpi  = "  + configuration.densityDpi);
        // This is applied before the layout is inflated, so every dimension in it resolves against
        // the capped density.
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

        setContentView(createContentView(this));

        findViewById(R.id.title_back).setVisibility(View.GONE);
        titleCloseView = findViewById(R.id.title_close);
        titleCloseView.setOnClickListener(this);

        logoView = findViewById(R.id.login_logo);
        // When showLogo is false the logo is hidden whatever loginType says.
        if (showLogo) {
            if (loginType == 1) {
                logoView.setVisibility(View.VISIBLE);
                logoView.setBackgroundResource(R.mipmap.logo);
            } else if (loginType == 2) {
                logoView.setVisibility(View.VISIBLE);
                logoView.setBackgroundResource(R.mipmap.game);
            }
        } else {
            logoView.setVisibility(View.GONE);
        }

        loginBtnContainer = findViewById(R.id.login_btn_container);
        // Uses the static loginWays; if it is null, the container stays empty.
        addLoginItems(this, loginWays, loginBtnContainer);

        moreWayView = findViewById(R.id.login_way_more);
        moreWayView.setOnClickListener(this);
        // INVISIBLE still keeps the button's space in the layout, so the rest of the screen does
        // not shift.
        if (showMoreButton) {
            moreWayView.setVisibility(View.VISIBLE);
        } else {
            moreWayView.setVisibility(View.INVISIBLE);
        }
        customServiceView = findViewById(R.id.login_custom);
        if (Global.SHOWCUSTOM) {
            customServiceView.setVisibility(View.VISIBLE);
            customServiceView.setOnClickListener(this);
        } else {
            customServiceView.setVisibility(View.GONE);
        }
        agreeCheckBox = findViewById(R.id.agreelicense);
        userAgreementView = findViewById(R.id.userAgreement);
        userAgreementView.setOnClickListener(this);
        privacyView = findViewById(R.id.privacyAgreement);
        privacyView.setOnClickListener(this);
        debugPanelView = findViewById(R.id.login_tail_debugPanel);
        debugPanelView.setText("v2.30.0.19.2");
        debugPanelView.setOnClickListener(this);
        // The checkbox starts from the shared agreement flag and writes every change back to it.
        agreeCheckBox.setChecked(Global.clickAgreement);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Global.clickAgreement = isChecked;
            }
        });

        // After each layout pass, the checkbox is reapplied from Global.clickAgreement, so changes
        // made outside this view show up. The listener stays registered for the activity's whole
        // life.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (agreeCheckBox != null) {
                    agreeCheckBox.setChecked(Global.clickAgreement);
                }
            }
        });
        // The flags are set again in onResume as well, because the system bars can come back while
        // the activity is paused.
        setFullScreenFlags(this);
        if (loginCallback == null) {
            loginCallback = ThirdPartyLoginManager.getInstance().getLoginCallback();
        }
        // This runs last, because the dialog it may open needs loginWays and the views to be
        // ready.
        autoShowMoreLogin();
    }

    // Opens the more-login dialog when the last used login way is among the hidden ones
    public final void autoShowMoreLogin() {
        // Does nothing unless both the login ways and a last login type are present.
        if (loginWays == null || lastLoginType == null) {
            LogUtils.e("EDF", "currentArray or lastlogin is null");
            return;
        }
        Arrays.binarySearch(loginWays, lastLoginType);
        if (showMoreButton) {
            int currentMaxVisibleWays = maxVisibleWays;
            // If every way is already visible, nothing is hidden. For example, with 3 ways and
            // maxVisibleWays 3 it returns here.
            if (currentMaxVisibleWays >= loginWays.length) {
                LogUtils.w("EDF", "circleTimes exceeds currentArray length");
                return;
            }
            // For example, with ways [A, B, C, D, E] and maxVisibleWays 3, the hidden ways are [D,
            // E]. If the last used way is E, the dialog opens.
            String[] remainingWays = Arrays.copyOfRange(loginWays, currentMaxVisibleWays, loginWays.length);
            if (Arrays.asList(remainingWays).contains(lastLoginType)) {
                showMoreLoginDialog(loginWays);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setFullScreenFlags(this);
    }

    /**
     * Returns the shorter side in pixels; for example, a 2340x1080 display gives 1080.
     * createContentView scales the background to this size.
     */
    public final int getMinScreenSize() {
        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(outSize);
        return Math.min(outSize.x, outSize.y);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On Android 8.0, translucent instances drop every orientation request and only reset
        // their orientation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && ActivityUtils.isTranslucent(this)) {
            LogUtils.i("EDF_SDK", " setRequestedOrientation fixOrientation on O = " + ActivityUtils.resetScreenOrientation(this));
            return;
        }

        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * From Android P, content extends into the display cutout along the short edges. Older
     * versions instead get the fullscreen flag and no title bar.
     */
    public final void setupWindowFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // 状态栏沉浸式
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Stores the time on the given activity and returns it, so the caller can assign it in the
     * same expression.
     */
    public static long setLastClickTime(LoginActivity loginActivity, long currentTime) {
        loginActivity.lastClickTime = currentTime;
        return currentTime;
    }

    /**
     * An open more dialog is dismissed first. The view's tag holds the login way string set in
     * addLoginItems, and each attempt gets a new wrapper callback.
     */
    public final void performLogin(View v) {
        if (moreLoginDialog != null && moreLoginDialog.isShowing()) {

            moreLoginDialog.dismiss();
        }
        String loginType = (String) v.getTag();
        ApiSDKManager.getInstance().doLoginAPI(this, loginType, createLoginCallback());
    }

    public final View.OnClickListener loginItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long currentClickTime = System.currentTimeMillis();
            // Every click restarts the 1000 ms window, even a rejected one. For example, clicks at
            // 0, 600 and 1300 ms: the second is rejected (600 < 1000) and so is the third (700 <
            // 1000).
            if (currentClickTime - lastClickTime < 1000) {
                lastClickTime = setLastClickTime(LoginActivity.this, currentClickTime);
                LogUtils.i(TAG, "防重复点击生效");
                return;
            }
            lastClickTime = setLastClickTime(LoginActivity.this, currentClickTime);
            // If the box is unchecked, the agreement dialog opens. Confirming it checks the box,
            // which also updates Global.clickAgreement through the listener, and then continues
            // the login for the same button.
            if (!agreeCheckBox.isChecked()) {
                AgreementDialog agreementDialog = new AgreementDialog(LoginActivity.this,getString(GetResUtils
                        .getStringId(getApplicationContext(),"btn_cancel")));
                agreementDialog.setListener(() -> {
                    agreeCheckBox.setChecked(true);
                    performLogin(v);
                });
                agreementDialog.show();
            } else {
                performLogin(v);
            }
        }
    };

    public static IGameCallBack getLoginCallback() {
        return loginCallback;
    }

    /**
     * Must be called before the activity is launched. A null or empty array only shows a toast and
     * keeps the earlier values. For example, 5 ways set showMoreButton to true and maxVisibleWays
     * to 3, while 2 ways set false and 2.
     */
    public static void setLoginWays(Context context, String[] loginWays, boolean showLogo) {
        if (loginWays == null || loginWays.length == 0) {
            Toast.makeText(context, "no login Method", Toast.LENGTH_SHORT).show();
            return;
        }
        LoginActivity.loginWays = loginWays;
        LoginActivity.showLogo = showLogo;
        LoginActivity.showMoreButton = loginWays.length > 3;
        maxVisibleWays = Math.min(loginWays.length, 3);
    }

    /**
     * Holds the name of the last used way, which is compared with the entries of loginWays.
     */
    public static String lastLoginType = "";

    /**
     * The intent extra defaults to 0. The switch has no default branch, so any unmatched type
     * leaves the previous lastLoginType in place.
     */
    public final void setLastLoginType(Intent intent) {
        int loginType = intent.getIntExtra("loginType", 0);
        switch (loginType) {
            case LoginType.TOURIST_LOGIN_TYPE:
                lastLoginType = "VISITOR";
                break;
            case LoginType.GOOGLE_LOGIN_TYPE:
                lastLoginType = "GOOGLE";
                break;
            case LoginType.FACEBOOK_LOGIN_TYPE:
                lastLoginType = "FACEBOOK";
                break;
            case LoginType.HUAWEI_LOGIN_TYPE:
                lastLoginType = "HUAWEI";
                break;
            case LoginType.GOOGLE_WEB_LOGIN_TYPE:
                lastLoginType = "GOOGLE_WEB";
                break;
            case LoginType.TWITTER_LOGIN_TYPE:
                lastLoginType = "TWITTER";
                break;
            case LoginType.ACCOUNT_PSD_LOGIN_TYPE:
                lastLoginType = "CUSTOMER";
                break;
        }
    }

    /**
     * Uses the width in the current orientation. The result is true when it exceeds 1500 dp at a
     * density no higher than 2; for example, 3200 px at 2.0 gives 1600 dp, which is true.
     */
    public final boolean isLargeTablet(Context context) {
        // 获取设备信息
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        float widthDp = width / metrics.density;
        float heightDp = height / metrics.density;

        LogUtils.d("EDF", "Width in widthPixels: " + metrics.widthPixels);
        LogUtils.d("EDF", "Height in heightPixels: " + metrics.heightPixels);

        LogUtils.d("EDF", "Width in dp: " + widthDp);
        LogUtils.d("EDF", "Height in dp: " + heightDp);

        LogUtils.d("EDF", "metrics.density : " + metrics.density);

        if (widthDp > 1500 && metrics.density <= 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when the width exceeds 1000 dp at a density no higher than 1.0; for example, 1920 px at
     * 1.0 gives 1920 dp, which is true.
     */
    public final boolean isWideScreen(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        float widthDp = width / metrics.density;
        float heightDp = height / metrics.density;

        LogUtils.d("EDF", "Width in widthPixels: " + metrics.widthPixels);
        LogUtils.d("EDF", "Height in heightPixels: " + metrics.heightPixels);

        LogUtils.d("EDF", "Width in dp: " + widthDp);
        LogUtils.d("EDF", "Height in dp: " + heightDp);

        LogUtils.d("EDF", "metrics.density : " + metrics.density);

        if (widthDp > 1000 && metrics.density <= 1.0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * At most maxVisibleWays buttons are added to the login screen's container; the more dialog
     * gets a button for each remaining way. For example, with 7 ways the dialog shows the 4
     * remaining ones.
     */
    public final void addLoginItems(Context context, String[] loginWays, LinearLayout container) {
        int columnCount = maxVisibleWays;
        if (loginWays == null) {
            return;
        }
        // The main container shows maxVisibleWays buttons when there are at least three ways. With
        // fewer ways, or for any other container such as the dialog's, every way passed in is
        // shown.
        if (loginWays.length < 3 || container != loginBtnContainer) {
            columnCount = loginWays.length;
        }
        // The button width is kept between 200 and 300 dp: an item width of 253 stays 253, 150
        // becomes 200 and 400 becomes 300. Wide screens and large tablets then override this with
        // 400 by 100.
        int loginButtonWidth = getItemWidth() < 200 ? 200 : getItemWidth();
        loginButtonWidth = Math.min(loginButtonWidth, 300);
        int loginButtonHeight = 50;
        if (isWideScreen(context)) {
            loginButtonHeight = 100;
            loginButtonWidth = 400;
        }

        if (isLargeTablet(context)) {
            loginButtonHeight = 100;
            loginButtonWidth = 400;
        }
        LogUtils.i("EDF", "getLoginButtonWidth = " + loginButtonWidth);

        for (int i = 0; i < columnCount; i++) {
            String loginWay = loginWays[i];
            LoginButtonConfig loginWayItem = new LoginButtonConfig(loginWay);
            // The view is inflated without a parent, so its layout params are set explicitly
            // below.
            RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.edf_login_item_view, null);
            ImageView loginIcon = itemView.findViewById(R.id.login_item_icon);
            Drawable iconDrawable = getLoginIcon(context, loginWayItem);
            if (iconDrawable != null) {
                loginIcon.setImageDrawable(iconDrawable);
            }
            TextView loginTypeTextView = itemView.findViewById(R.id.login_item_type);
            // Color.parseColor throws IllegalArgumentException if the configured hex string cannot
            // be parsed.
            loginTypeTextView.setTextColor(Color.parseColor(loginWayItem.getColorHex()));
            loginTypeTextView.setText(GetResUtils.getStringId(context, loginWayItem.getSubViewName()));
            LinearLayout.LayoutParams layoutParams ;
            // A vertical container, or a single column, stacks the buttons with 5 dp above and
            // below each one. Otherwise the buttons sit in a row with 5 dp on each side.
            if ((container.getOrientation() == LinearLayout.VERTICAL || columnCount < 2) ) {
                layoutParams = new LinearLayout.LayoutParams(
                        LoginButtonConfig.dpToPx(context, loginButtonWidth),
                        LoginButtonConfig.dpToPx(context, loginButtonHeight));
                layoutParams.setMargins(0, LoginButtonConfig.dpToPx(context, 5), 0, LoginButtonConfig.dpToPx(context, 5));
            }else {
                layoutParams = new LinearLayout.LayoutParams(
                        LoginButtonConfig.dpToPx(context, loginButtonWidth),
                        LoginButtonConfig.dpToPx(context, loginButtonHeight));
                layoutParams.setMargins(LoginButtonConfig.dpToPx(context, 5), 0, LoginButtonConfig.dpToPx(context, 5), 0);
            }
            itemView.setLayoutParams(layoutParams);
            itemView.findViewById(R.id.edf_login_item_layout).setBackground(context.getResources()
                    .getDrawable(GetResUtils.getDrawableId(context, loginWayItem.getButtonShapeName())));

            // performLogin reads this tag to know which way was chosen.
            itemView.setTag(loginWays[i]);
            itemView.setOnClickListener(loginItemClickListener);

            LogUtils.i("EDF", "loginWay = " + loginWays[i] + "  " + lastLoginType);
            LogUtils.i("EDF", "loginWay = " + lastLoginType.equals(loginWays[i]));
            // Only the button that matches lastLoginType shows the last-login tip and its
            // triangle.
            if (lastLoginType.equals(loginWays[i])) {
                itemView.findViewById(R.id.edf_login_item_last_login_tip).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.edf_login_item_last_login_triangle).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.edf_login_item_last_login_tip).setVisibility(View.GONE);
                itemView.findViewById(R.id.edf_login_item_last_login_triangle).setVisibility(View.GONE);
            }
            container.setGravity(Gravity.CENTER_HORIZONTAL);
            container.addView(itemView);
        }
    }

    /**
     * Returns null when the resource lookup throws; the caller then keeps the icon the layout
     * provides.
     */
    public final Drawable getLoginIcon(Context context, LoginButtonConfig loginWayItem) {
        Drawable iconDrawable = null;
        try {
            iconDrawable = context.getResources().getDrawable(GetResUtils.getDrawableId(context, loginWayItem.getViewName()));
        } catch (Exception e) {
            LogUtils.e("EDF", " login icon can't find");
        }
        return iconDrawable;
    }

    public final void setLoginIconDrawable(Context context, int iconSize, LoginButtonConfig loginWayItem, TextView loginTypeTextView, int orientation) {
        Drawable iconDrawable = null;
        try {
            iconDrawable = context.getResources().getDrawable(GetResUtils.getDrawableId(context, loginWayItem.getViewName()));
        } catch (Exception e) {
            LogUtils.e("EDF", " login icon can't find");
        }
        if (iconDrawable == null) {
            return;
        }
        // setCompoundDrawables draws nothing unless bounds are set, so the icon is a
        // iconSize-by-iconSize square.
        iconDrawable.setBounds(0, 0, iconSize, iconSize);

        // Orientation 1 puts the icon to the left of the text and 2 puts it above; any other value
        // sets no icon.
        if (1 == orientation) {
            loginTypeTextView.setGravity(Gravity.CENTER_VERTICAL);
            loginTypeTextView.setCompoundDrawables(iconDrawable, null, null, null);
        } else if (2 == orientation) {
            loginTypeTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            loginTypeTextView.setCompoundDrawables(null, iconDrawable, null, null);
        }
    }

    /**
     * Keeps the aspect ratio and uses no filtering. For example, with a 1920x1080 bitmap and min
     * 1080: scaling by height gives 1920x1080, and scaling by width gives 1080x607.
     */
    public static Bitmap scaleBitmap(Bitmap originalBitmap, int min, boolean scaleByHeight) {
        if (originalBitmap == null) {
            return null;
        }
        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();

        float aspectRatio = (float) originalHeight / (float) originalWidth;
        int targetSize = min;
        Bitmap scaledBitmap;
        if (scaleByHeight) {
            scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, (int) (targetSize / aspectRatio), targetSize, false);
        } else {
            scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, targetSize, (int) (targetSize * aspectRatio), false);
        }

        return scaledBitmap;
    }

    /**
     * The target density is set to defaultDpi, so the drawable's intrinsic size follows the
     * density recorded before the cap. If building the drawable throws, the trace is printed and
     * the image is left unset.
     */
    public final void setBackgroundImage(View layout, Bitmap bitmap) {
        FrameLayout maskFrame = layout.findViewById(R.id.login_view_mask_layer);
        ImageView imageView = maskFrame.findViewById(R.id.login_background_img);
        try {
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            drawable.setTargetDensity(defaultDpi);
            LogUtils.i("EDF", "defaultdensityDpi = " +
                    "" + defaultDpi);
            imageView.setImageDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        maskFrame.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Returns null when the asset cannot be opened or read.
     */
    public final Bitmap loadAssetBitmap(String filePath) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getAssets().open(filePath));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * If the dialog is already showing, it returns; otherwise a new dialog is built and replaces
     * the stored one.
     */
    public final void showMoreLoginDialog(String[] loginWays) {
        if (moreLoginDialog != null && moreLoginDialog.isShowing()) {
            LogUtils.i("EDF", "showMoreLogin");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog);
        View view = createMoreLoginView(this, loginWays);
        builder.setView(view);
        moreLoginDialog = builder.create();
        Window window = moreLoginDialog.getWindow();
        if (window != null) {
            // With the window not focusable and not touch modal, touches outside the dialog reach
            // the activity. Dimming is removed and the background is transparent, so only the
            // inflated layout is visible.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        moreLoginDialog.show();
    }

    /**
     * Takes the ways after maxVisibleWays and points dialogCloseView at this dialog's close
     * button, so onClick dismisses the right dialog.
     */
    public final View createMoreLoginView(Context context, String[] loginWays) {
        String[] moreLoginWays = Arrays.copyOfRange(loginWays, maxVisibleWays, loginWays.length);
        View moreLoginView = LayoutInflater.from(context).inflate(R.layout.edf_dialog_more_login, null);
        dialogCloseView = moreLoginView.findViewById(R.id.dialog_title_close);
        dialogCloseView.setOnClickListener(this);
        LinearLayout loginBtnMore = moreLoginView.findViewById(R.id.login_btn_more_container);
        addLoginItems(context, moreLoginWays, loginBtnMore);
        return moreLoginView;
    }

    /**
     * The status and navigation bars stay hidden. With immersive sticky, a swipe only shows them
     * for a moment.
     */
    public static void setFullScreenFlags(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Inflates the layout named "edf_activity_login" through ActivityUtils. If a background is
     * found, it is scaled to the shorter screen side, by height when the orientation type is 2 and
     * by width otherwise.
     */
    public View createContentView(Activity activity) {

        String defaultLayout = "activity_login";
        if (TextUtils.isEmpty(defaultLayout)) {
            LogUtils.e(TAG, "layout is empty");
            return null;
        }
        int backgroundType = ActivityUtils.getOrientation(activity);
        int layoutId = ActivityUtils.getLayoutId(activity, "edf_" + defaultLayout);
        // 加载背景图片
        Bitmap bitmap = ActivityUtils.loadBackground(activity);
        View layout = LayoutInflater.from(activity).inflate(layoutId, null);
        if (bitmap != null) {
            boolean scaleByHeight = backgroundType == 2;
            setBackgroundImage(layout, scaleBitmap(bitmap, getMinScreenSize(), scaleByHeight));
        }
        return layout;
    }
}
