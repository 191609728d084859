/*
 * Reports SDK API usage as analytics events while the debug panel is on. Each public static method
 * asks DebugPanelActivity whether the panel is enabled for the given context. Only then does it
 * send one custom event through Point.doCustomizeEvent with a fresh, empty parameter map. Every
 * body runs inside a try whose catch prints the stack trace and returns, so a failing check or
 * send never reaches the caller. The methods share no state and can be called in any order.
 */
package com.torrevan.logic.util;

import android.app.Activity;
import android.content.Context;

import com.torrevan.logic.view.DebugPanelActivity;
import com.tormerel.jtlyanalyticsV2.Point;

import java.util.HashMap;
import java.util.Map;

public class DynamicCheckUtils {


    public static void androidLifecycle(Activity activity, String methodName) {
        try {
            // The enabled check runs on every call with nothing cached here, so switching the
            // panel takes effect on the next call.
            if (DebugPanelActivity.isDebugPanelEnabled(activity)) {
                // A new map per call keeps one event's parameters from carrying over into another;
                // it is sent empty.
                Map<String, Object> params = new HashMap<>();
                Point.doCustomizeEvent(activity, "detection_sdk_get_acitvity_api", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks SDK activation; sends nothing while the panel is off.
     */
    public static void initSdk(Activity activity, boolean isCheck) {
        try {
            if (DebugPanelActivity.isDebugPanelEnabled(activity)) {
                Map<String, Object> params = new HashMap<>();
                Point.doCustomizeEvent(activity, "detection_sdk_activate", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the privacy agreement screen being shown; panel-gated like the rest.
     */
    public static void privacyProtocol(Activity activity) {
        try {
            if (DebugPanelActivity.isDebugPanelEnabled(activity)) {
                Map<String, Object> params = new HashMap<>();
                Point.doCustomizeEvent(activity, "detection_sdk_NDA_show_user_privacy_api", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the user agreement screen being shown; panel-gated.
     */
    public static void userProtocol(Activity activity) {
        try {
            if (DebugPanelActivity.isDebugPanelEnabled(activity)) {
                Map<String, Object> params = new HashMap<>();
                Point.doCustomizeEvent(activity, "detection_sdk_NDA_show_user_agree_api", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks a user center API call; sends nothing while the panel is off.
     */
    public static void userCenter(Activity activity) {
        try {
            if (DebugPanelActivity.isDebugPanelEnabled(activity)) {
                Map<String, Object> params = new HashMap<>();
                Point.doCustomizeEvent(activity, "detection_sdk_user_center_api", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Marks opening customer service; errors are printed and swallowed.
     */
    public static void openCustomer(Activity activity) {
        try {
            if (DebugPanelActivity.isDebugPanelEnabled(activity)) {
                Map<String, Object> params = new HashMap<>();
                Point.doCustomizeEvent(activity, "detection_sdk_customer_service_api", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Marks the standard login view API; panel-gated.
     */
    public static void loginByView(Activity activity) {
        try {
            if (DebugPanelActivity.isDebugPanelEnabled(activity)) {
                Map<String, Object> params = new HashMap<>();
                Point.doCustomizeEvent(activity, "detection_sdk_standard_login_api", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks a notice being shown; sends nothing while the panel is off.
     */
    public static void noticeShow(Activity activity) {
        try {
            if (DebugPanelActivity.isDebugPanelEnabled(activity)) {
                Map<String, Object> params = new HashMap<>();
                Point.doCustomizeEvent(activity, "detection_sdk_notice_show_api", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Panel-gated event sent when the face photo screen is used.
     */
    public static void facePhotoShow(Activity activity) {
        try {
            if (DebugPanelActivity.isDebugPanelEnabled(activity)) {
                Map<String, Object> params = new HashMap<>();
                Point.doCustomizeEvent(activity, "detection_sdk_notice_show_api", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks account registration; errors never reach the caller.
     */
    public static void accountRegister(Activity activity) {
        try {
            if (DebugPanelActivity.isDebugPanelEnabled(activity)) {
                Map<String, Object> params = new HashMap<>();
                Point.doCustomizeEvent(activity, "detection_sdk_account_register_api", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks an auto-login call; panel-gated.
     */
    public static void autoLogin(Activity activity) {
        try {
            if (DebugPanelActivity.isDebugPanelEnabled(activity)) {
                Map<String, Object> params = new HashMap<>();
                Point.doCustomizeEvent(activity, "detection_sdk_auto_login_api", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks login with an account; sends nothing while the panel is off.
     */
    public static void accountLogin(Activity activity) {
        try {
            if (DebugPanelActivity.isDebugPanelEnabled(activity)) {
                Map<String, Object> params = new HashMap<>();
                Point.doCustomizeEvent(activity, "detection_sdk_login_with_account_api", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks account logout; panel-gated.
     */
    public static void logout(Activity activity) {
        try {
            if (DebugPanelActivity.isDebugPanelEnabled(activity)) {
                Map<String, Object> params = new HashMap<>();
                Point.doCustomizeEvent(activity, "detection_sdk_account_logout", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the forgot-password API; errors are printed and swallowed.
     */
    public static void forgetPsd(Activity activity) {
        try {
            if (DebugPanelActivity.isDebugPanelEnabled(activity)) {
                Map<String, Object> params = new HashMap<>();
                Point.doCustomizeEvent(activity, "detection_sdk_forgot_password_api", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks a login by type; panel-gated.
     */
    public static void loginByType(Activity activity, String loginType) {
        try {
            if (DebugPanelActivity.isDebugPanelEnabled(activity)) {
                Map<String, Object> params = new HashMap<>();
                Point.doCustomizeEvent(activity, "detection_sdk_login_type_login_api", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks a lookup of the last login type; sends nothing while the panel is off.
     */
    public static void getLastLoginType(Activity activity) {
        try {
            if (DebugPanelActivity.isDebugPanelEnabled(activity)) {
                Map<String, Object> params = new HashMap<>();
                Point.doCustomizeEvent(activity, "detection_sdk_get_login_type_api", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks a checkout started through the middle layer, as opposed to initiatedCheckoutApi's
     * direct checkout event.
     */
    public static void centerInitiatedCheckoutApi(Activity activity) {
        try {
            if (DebugPanelActivity.isDebugPanelEnabled(activity)) {
                Map<String, Object> params = new HashMap<>();
                Point.doCustomizeEvent(activity, "detection_sdk_initiated_checkout_middleground_api", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks a direct checkout start; panel-gated.
     */
    public static void initiatedCheckoutApi(Activity activity) {
        try {
            if (DebugPanelActivity.isDebugPanelEnabled(activity)) {
                Map<String, Object> params = new HashMap<>();
                Point.doCustomizeEvent(activity, "detection_sdk_initiated_checkout_api", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a Context rather than an Activity, so it can report fee point lookups without a
     * screen.
     */
    public static void getFeePointInfo(Context appContext) {
        try {
            if (DebugPanelActivity.isDebugPanelEnabled(appContext)) {
                Map<String, Object> params = new HashMap<>();
                Point.doCustomizeEvent(appContext, "detection_sdk_get_feepoint_info_api", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the exit API; panel-gated.
     */
    public static void exit(Activity activity) {
        try {
            if (DebugPanelActivity.isDebugPanelEnabled(activity)) {
                Map<String, Object> params = new HashMap<>();
                Point.doCustomizeEvent(activity, "detection_sdk_exit_api", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a Context, so the SLS setup can be reported without an Activity.
     */
    public static void initAliSls(Context appContext) {
        try {
            if (DebugPanelActivity.isDebugPanelEnabled(appContext)) {
                Map<String, Object> params = new HashMap<>();
                Point.doCustomizeEvent(appContext, "detection_sdk_sls_initialization", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
