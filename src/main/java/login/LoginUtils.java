package login;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.torrevan.baselib.https.base.IGameCallBack;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.CommonUtils;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.DeviceUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.configs.LoginType;
import com.torrevan.logic.login.bean.response.AccountPsdLoginBean;
import com.torrevan.logic.login.bean.response.BuoyConfigsBean;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.ui.WebManagerCenterActivity;
import com.torrevan.logic.login.ui.view.LoginActivity;
import com.torrevan.logic.manager.impl.Announcement;
import com.torrevan.logic.manager.impl.ApiSDKManager;
import com.torrevan.logic.manager.impl.SDKInitManager;
import com.torrevan.logic.manager.impl.ThirdPartyLoginManager;
import com.tormerel.jtlyanalyticsV2.Point;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import weldaza.RepurchaseDialog;

/**
 * @desc LoginActivity 相关 Utils
 */
public class LoginUtils {

    /**
     * Shared click timestamp in milliseconds used only by isClickAllowed; starting at 0 means the
     * first click always passes, since the current time is far more than 1000 ms past 0. It is
     * static and unsynchronized, so every caller shares one debounce window.
     */
    public static long lastClickTime = 0L;

    /**
     * Handles an account/password login response: it returns silently when the bean or its token
     * is missing, sets the global user name, then either sends a refund user to the repayment
     * dialog or passes a usable token and nonzero uid to applyLoginResult. The early returns fire
     * neither a success nor a failure callback.
     */
    public static void handleAccountLogin(final Activity activity,
                                          String loginAccount, int loginType, AccountPsdLoginBean accountPsdLoginBean) {
        if (accountPsdLoginBean == null) {
            return;
        }
        if (TextUtils.isEmpty(accountPsdLoginBean.getUserToken())) {
            return;
        }
        // Set before applyLoginResult runs because that method passes Global.USER_NAME to
        // Point.setUserData.
        Global.USER_NAME = loginAccount;
        // Trimmed only for the check below; Global.USER_TOKEN and the LoginResult still receive
        // the untrimmed token from the bean.
        String token = accountPsdLoginBean.getUserToken().trim();
        long uid = accountPsdLoginBean.getUserId();

        // 判断是否是退款用户，如果是退款用户，需要还款才能登录
        if (accountPsdLoginBean.isRefundUser()) {

            // The token is stored here even though this path never reaches applyLoginResult, so
            // USER_ID, phone and email are not updated for a refund user.
            Global.USER_TOKEN = accountPsdLoginBean.getUserToken();
            RepurchaseDialog repayDialog = new RepurchaseDialog(activity, uid + "");
            // Dismissing the dialog ends the login as a failure with code -101, which reaches the
            // third-party onFailure because it is not 999.
            repayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // 退款用户登录弹窗消失以后，结束整个登录过程
                    if (activity instanceof LoginActivity) {
                        activity.finish();
                    }
                    String msg = "need Repay the refund";
                    notifyLoginFailed(activity, -101, msg);
                }
            });
            repayDialog.show();
            // Returning here means a refund user never gets a success callback from this method.
            return;
        }

        // A token made only of whitespace passes the check at the top but trims to empty and is
        // dropped here, as is a uid of 0; neither case reports a failure.
        if (!TextUtils.isEmpty(token) && 0L != uid) {
            applyLoginResult(accountPsdLoginBean, loginType);
        }
    }

    /**
     * 过滤无sim卡时的一键登录以及苹果登录方式
     *
     * @param context
     * @param loginTypes 以 | 分隔的登录方式
     * @return 过滤后的登录方式，loginTypes 为空时返回 null
     */
    public static String[] filterLoginTypes(Context context, String loginTypes) {

        // Example: "ONE_KEY|APPLE|PHONE" gives ["PHONE"] without a SIM card and ["ONE_KEY",
        // "PHONE"] with one. When every entry is filtered out the result is an empty array, not
        // null.
        if (TextUtils.isEmpty(loginTypes)) {
            return null;
        }

        // The pipe is escaped because split takes a regex and a bare "|" would split between every
        // character. An input like "A||B" keeps an empty entry, which passes both filters.
        String[] types = loginTypes.split("\\|");

        List<String> list = new ArrayList<>();
        for (String type : types) {
            // 无sim卡，过滤
            if (!AndroidSystemUtils.hasSimCard(context) && type.equals("ONE_KEY")) {
                continue;
            }

            if (type.equals("APPLE")) {
                continue;
            }

            list.add(type);
        }

        return list.toArray(new String[0]);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    // 设置沉浸式
    public static void setImmersiveMode(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // The flags hide both the navigation and status bars; IMMERSIVE_STICKY lets the bars show
        // briefly on an edge swipe and then hide again without the app resetting them.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }

    // 检查剪切板复制内容，只有当内容包含 0302deeplink:// 才上传
    public static void checkClipboardDeeplink(Context context) {
        // The clipboard is overwritten with empty text at the end whether or not the marker was
        // found, so whatever the user had copied is gone after this call.
        final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard.hasPrimaryClip()) {
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                // Only the first clip item is read; coerceToText turns a URI or intent item into
                // text so the marker check works on any item type.
                String text = clip.getItemAt(0).coerceToText(context).toString();
                // contains rather than startsWith, so the marker may appear anywhere in the copied
                // text; the full text is both stored and uploaded.
                if (text.contains("0302deeplink://")) {
                    DeviceUtils.setClipDataUpload(text);
                    CommonUtils.clipDataUpload(context, text);
                }
            }
        }
        // 清除剪切板
        clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
    }

    /**
     * 处理登录成功结果
     */
    public static void applyLoginResult(AccountPsdLoginBean accountPsdLoginBean, int loginType) {
        // Builds the success result from the bean, publishes the user identity to Global, then
        // runs captcha setup, analytics, auto-login persistence and the callback in that order;
        // the analytics call reads the Global fields, so they must be set first. The uid is stored
        // both as a long and as a string.
        LoginResult result = new LoginResult();
        result.setSign(accountPsdLoginBean.getSign());
        result.setUserId(accountPsdLoginBean.getUserId());
        result.setTimestamp(accountPsdLoginBean.getLoginTime());
        result.setUserID(String.valueOf(accountPsdLoginBean.getUserId()));
        result.setNewProductUser(accountPsdLoginBean.isNewProductUser());
        result.setToken(accountPsdLoginBean.getUserToken());
        //记录保存用户唯一标识
        Global.USER_TOKEN = accountPsdLoginBean.getUserToken();
        Global.USER_ID = accountPsdLoginBean.getUserId();
        Global.USER_PHONE = accountPsdLoginBean.getMobile();
        Global.USER_EMAIL = accountPsdLoginBean.getEmail();
        // 更新验证码相关参数
        CaptchaLimitingManager.getInstance().initParams(accountPsdLoginBean.getUserToken(), accountPsdLoginBean.getUserId());
        //埋点数据
        Point.setUserData(String.valueOf(Global.USER_ID), String.valueOf(Global.USER_ID), Global.USER_NAME,
                Global.USER_PHONE, null);
        /**---登录信息打入LOG---**/
        if (accountPsdLoginBean.isNewProductUser()) {
            // The registration event is sent only for new product users, while the login event
            // below is sent on every call, so a new user produces both events.
            CommonUtils.sdkRegisterV2(SDKInitManager.getInstance().getAppContext(), LoginType.getLoginType(loginType), String.valueOf(accountPsdLoginBean.getUserId()));
        }
        CommonUtils.sdkLoginV2(SDKInitManager.getInstance().getCurrentActivity(), String.valueOf(accountPsdLoginBean.getUserId()),
                null, null, accountPsdLoginBean.getMobile(), LoginType.getLoginType(loginType));
        // 上报登录成功日志
        CommonUtils.aliYunSls_loginSuccess(SDKInitManager.getInstance().getCurrentActivity(), LoginType.getLoginType(loginType), "0");

        // 登录成功，记下登录方式为自动登录
        SharedPreferences sp = SDKInitManager.getInstance().getCurrentActivity().getSharedPreferences("AutoLogin", Context.MODE_PRIVATE);
        // The flag is saved in the "AutoLogin" preferences of the current activity; apply writes
        // to disk asynchronously, and Global.isAutoLogin mirrors the value in memory for the rest
        // of the session.
        sp.edit().putBoolean("autoLogin", true).apply();
        Global.isAutoLogin = true;
        //回调返回结果
        if (ThirdPartyLoginManager.getInstance().getLoginCallback() != null) {
            // The float ball and the announcement run only when a login callback is registered;
            // without one the login state is still stored but nothing more is shown.
            ThirdPartyLoginManager.getInstance().getLoginCallback().onSuccess(result);
            // Exceptions while starting the float-ball load are caught so the announcement below
            // still runs; errors inside the background thread are not caught here.
            try {
                if (Global.buoySwitch) {
                    //展示浮窗
                    loadBuoyConfigs(SDKInitManager.getInstance().getActivity());
                } else {
                    LogUtils.i("EDF", "悬浮球开关关闭");
                }
            } catch (Exception ex) {
                LogUtils.e(ex);
                ex.printStackTrace();
            }
            // 显示公告
            showLoginAnnouncement(SDKInitManager.getInstance().getCurrentActivity(), String.valueOf(result.userId));
        }
    }

    /**
     * 显示登录完成后的公告
     */
    public static void showLoginAnnouncement(Activity activity, String uid) {
        // The announcement outcome is only logged; no code or message is passed back to the
        // caller.
        ApiSDKManager.getInstance().showAlertAfterLogin(activity, uid, new Announcement.ProcessListener() {
            @Override
            public void announcementStateListener(int code, String msg) {
                LogUtils.e("AFTER_SDK_LOGIN code : " + code + " , msg : " + msg);
            }
        });
    }

    /**
     * Every failure is logged and reported through aliYunSls_loginFail, including code 999; only
     * the third-party onFailure callback is skipped for 999. For example, the -101 sent after the
     * repayment dialog closes reaches onFailure.
     */
    public static void notifyLoginFailed(Context context, int code, String msg) {
        LogUtils.e("onFailed Code=" + code + " Msg=" + msg);

        CommonUtils.aliYunSls_loginFail(context, String.valueOf(code), msg, null, "0");

        // code 为 999 时不回调失败
        if (ThirdPartyLoginManager.getInstance().getLoginCallback() != null && code != 999) {
            ThirdPartyLoginManager.getInstance().getLoginCallback().onFailure(code, msg);
        }
    }

    public static void saveAccount(Context context, DBHelper.SdkAccount sdkAccount) {
        if (sdkAccount == null) {
            return;
        }
        // A null account is ignored; the stored password field is always written as an empty
        // string, while name, id, login type, privacy consent and last login time come from the
        // account.
        AccountHelper.updateAccount(context, sdkAccount.userName, sdkAccount.userId, "", sdkAccount.loginType, sdkAccount.isAgreementPrivacy, sdkAccount.lastLoginTime);
    }

    /**
     * 将状态发送给web端
     *
     * @param context
     * @param bindStatus
     */
    public static void sendWebLoginStatus(Context context, String bindStatus) {
        // Only a WebManagerCenterActivity gets the status, sent as a JSON object {"status":
        // bindStatus}; any other context makes this a no-op.
        if (context instanceof WebManagerCenterActivity) {
            try {
                JSONObject bindObj = new JSONObject();
                bindObj.put("status", bindStatus);
                ((WebManagerCenterActivity) context).sendBindPhone(bindObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When isVisible is true the text is shown plain and the eye gets the
     * "login_password_invisible" drawable; when false it is masked with the
     * "login_password_visible" drawable. Changing the transformation method can move the cursor,
     * so the caller's index is restored; an index outside 0..text length makes setSelection throw.
     */
    public static void togglePasswordVisibility(Context context, boolean isVisible, EditText editText, ImageView ivEye, int cursorIndex) {
        if (isVisible) {
            // 显示密码
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            ivEye.setImageResource(GetResUtils.getDrawableId(context, "login_password_invisible"));
        } else {
            // 隐藏密码
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            ivEye.setImageResource(GetResUtils.getDrawableId(context, "login_password_visible"));
        }
        editText.setSelection(cursorIndex);
    }

    // 华为手机输入框问题，必须在上层activity隐藏掉键盘
    public static void hideSoftKeyboardOnHuawei(Context context) {
        // equalsIgnoreCase matches "HUAWEI" and "Huawei"; devices from any other maker return at
        // once.
        if (!Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
            return;
        }
        // 尝试获取当前窗口，并检查是否为 Activity
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            View focusedView = activity.getWindow().getDecorView().findFocus();
            if (focusedView instanceof EditText) {
                EditText editText = (EditText) focusedView;

                // Input types are compared for exact equality, so a password field that also sets
                // an extra flag such as TYPE_TEXT_FLAG_NO_SUGGESTIONS, or a numeric password, does
                // not match and the keyboard stays open.
                if (editText.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) || editText.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    //防抖动
    public static boolean isClickAllowed() {
        // Example: with lastClickTime 5000, a click at 5800 gives 800, which is 1000 or less, so
        // it is rejected and lastClickTime stays 5000; a click at 6001 passes and moves the
        // window. Rejected clicks never extend the window, and a gap of exactly 1000 ms is still
        // rejected.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime <= 1000) {
            return false;
        }
        lastClickTime = currentTime;
        return true;
    }

    public static void setStyledHint(EditText editText, String hintText) {
        SpannableString spannableString = new SpannableString(hintText);
        // true makes 14 a dip value; spanning the whole hint keeps the hint at 14dp regardless of
        // the EditText's own text size. The SpannedString is an immutable copy of the span result.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14, true);
        spannableString.setSpan(sizeSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString spannedHint = new SpannedString(spannableString);
        editText.setHint(spannedHint);
    }

    public static float dpToPx(Activity activity, float dp) {
        float density = activity.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, so 28. The rounded value is returned as a float.
        return (int) (dp * density + 0.5f);
    }

    public static String maskPhoneNumber(String phone) {
        // Example: "13812345678" becomes "138****5678". Only runs of at least 11 consecutive
        // digits are masked, and the match can sit anywhere in the string; shorter numbers come
        // back unchanged, and a null phone throws.
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /**
     * The age is put in the largest bucket below its limit, using integer division that rounds
     * down: 90 minutes is 5,400,000 ms, which is under 86,400,000, so 5,400,000 / 3,600,000 gives
     * "1" followed by the hours-ago text. A last login time in the future gives a negative diff
     * and falls into the just-now case.
     */
    public static String formatLastLoginTime(Context context, long lastLoginTime) {
        long currentTime = System.currentTimeMillis();
        long diff = currentTime - lastLoginTime;

        String lastLoginTitle = context.getString(GetResUtils.getStringId(context, "edf_last_login"));

        StringBuilder timeText = new StringBuilder();

        timeText.append(lastLoginTitle).append(" ");

        if (diff < 60 * 1000) {
            // 1 分钟内
            timeText.append(context.getString(GetResUtils.getStringId(context, "edf_just_a_moment_ago")));
        } else if (diff < 60 * 60 * 1000) {
            // 1 小时内
            timeText.append(diff / (60 * 1000) + context.getString(GetResUtils.getStringId(context, "edf_minutes_ago")));
        } else if (diff < 24 * 60 * 60 * 1000) {
            // 24 小时内
            timeText.append(diff / (60 * 60 * 1000) + context.getString(GetResUtils.getStringId(context, "edf_hours_ago")));
        } else if (diff < 7 * 24 * 60 * 60 * 1000L) {
            // 7 天内
            timeText.append(diff / (24 * 60 * 60 * 1000) + context.getString(GetResUtils.getStringId(context, "edf_days_ago")));
        } else {
            // 超过 7 天，显示完整时间
            SimpleDateFormat sdf = new SimpleDateFormat(
                    context.getString(GetResUtils.getStringId(context, "edf_time_format"))
            );
            // The pattern comes from a string resource and uses the default locale and time zone;
            // the number is appended with no space, so any spacing must come from the resources.
            timeText.append(sdf.format(new Date(lastLoginTime)));
        }

        return timeText.toString();
    }

    /**
     * Starts a plain thread that requests the float-ball config; on success it fills the Global
     * buoy fields and then posts showFloatView to the UI thread, because the callback may not run
     * on it. Failures are only logged, and the Global fields are written from the callback thread
     * without synchronization.
     */
    public static void loadBuoyConfigs(final Activity activity) {
        LogUtils.i("EDF", "getBuoyConfigs start...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginRequestHelper.getBuoyConfigs(activity, new IGameCallBack<ResultBean<BuoyConfigsBean>>() {
                    @Override
                    public void onSuccess(ResultBean<BuoyConfigsBean> resultBean) {
                        LogUtils.i("EDF", "getBuoyConfigs success....");
                        if (resultBean.getData() != null) {
                            Global.buoyIconUrl = resultBean.getData().getMainIcon();
                            Global.buoyMainUrl = resultBean.getData().getMainUrl();
                            Global.mBuoyList = resultBean.getData().getBuoys();
                            //判断是否有红点
                            try {
                                // Reset before the scan so a red point from an earlier load does
                                // not persist. A null hotTip entry is skipped, and a null buoy
                                // list throws inside the try, leaving the flag false.
                                Global.isShowBuoyRedPoint = false;
                                for (int i = 0; i < Global.mBuoyList.size(); i++) {
                                    Boolean hotTip = Global.mBuoyList.get(i).getHotTip();
                                    if (hotTip == null) continue;
                                    //发现一个红点值为true就显示
                                    if (hotTip) {
                                        Global.isShowBuoyRedPoint = true;
                                        break;
                                    }
                                }
                            } catch (Exception ex) {
                                Global.isShowBuoyRedPoint = false;
                                ex.printStackTrace();
                            }
                            // Posted only when data is non-null, after the Global icon, url and
                            // list have been set; the float view is never shown when the data is
                            // null or the request fails.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ApiSDKManager.getInstance().showFloatView(activity, 0, 100);
                                }
                            });
                        } else {
                            LogUtils.e("EDF", "getBuoyConfigs onSuccess, but buoyConfigsBeanResultBean is null");
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        LogUtils.e("EDF", "getBuoyConfigs failure...msg=" + msg);
                    }
                });
            }
        }).start();
    }
}
