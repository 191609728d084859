/*
 * Application subclass that sets up process-wide services before any activity runs.
 * attachBaseContext installs a default uncaught-exception handler first, so a crash during the
 * later setup is still reported. onCreate then gives logging its context and starts analytics,
 * which gets a token provider, an event forwarder and a server-time calibration. It registers an
 * activity callback that records the resumed activity in SDKInitManager, initializes MMKV and the
 * debug log helper, and starts an optional third-party login helper last. On a crash the handler
 * reports the stack trace, shows a localized error toast on a helper thread, then waits and kills
 * the process.
 */
package com.torrevan.logic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.torrevan.baselib.log.DebugHelper;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.reflex.CmgeCallTool;
import com.torrevan.baselib.reflex.ILoginInterface;
import com.torrevan.baselib.utils.CommonUtils;
import com.torrevan.baselib.utils.GUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.manager.impl.SDKInitManager;
import com.torrevan.logic.util.DynamicCheckUtils;
import com.tormerel.jtlyanalyticsV2.Point;
import com.tormerel.jtlyanalyticsV2.plugin.AliyunSLSTokenProxy;
import com.tormerel.jtlyanalyticsV2.plugin.CustomizeEventProxy;
import com.tencent.mmkv.MMKV;

import torlavel.RoleReporter;
import torlavel.SlsTokenClient;
import torlavel.TimeReporter;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class EdfApplication extends Application {
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        setupCrashHandler();
    }
    /**
     * The token proxy is registered before Point.init. If any of these three analytics calls
     * throws, the exception is printed and the rest of the method still runs activation, launch
     * reporting and the time request.
     */
    public final void initAnalytics() {
        try {
            Point.setAliyunTokenProxy(
                    new AliyunSLSTokenProxy() {
                        @Override
                        public String getToken() {
                            // Each token request first refreshes the log-service settings, then
                            // fetches with a new one-count latch, so no latch is shared between
                            // requests.
                            DynamicCheckUtils.initAliSls(getApplicationContext());
                            return SlsTokenClient.fetchSlsToken(getApplicationContext(), new CountDownLatch(1));
                        }
                    }
            );

            Point.init(this, "OS", true, "2.30.0.19.2", "202501171549");
            Point.setEventCallback(
                    new CustomizeEventProxy() {
                        @Override
                        public void doCustomizeEventNotify(Context context, String eventId, HashMap<String, Object> params) {
                            // Every custom event raised by the analytics library is passed on,
                            // with its id and parameter map, to the role reporter.
                            RoleReporter.reportRoleEvent(context, eventId, params);
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        CommonUtils.activateV2(getApplicationContext());
        // 阿里云sls 上报游戏启动
        CommonUtils.aliYunSls_gameLaunch(this);

        LogUtils.i("EDF", "call getTimestamp ");
        // The reply is expected to look like {"data":{"currentTime":...}}. Only currentTime is
        // passed on, to calibrate analytics timestamps.
        TimeReporter.reportTimeWithCallback(getApplicationContext(), new TimeReporter.ReportCallback() {
            @Override
            public void onSuccess(String json) {
                if (!TextUtils.isEmpty(json)) {
                    try {
                        LogUtils.i("EDF", "getTimestamp = " + json);
                        JSONObject response = new JSONObject(json);
                        // optJSONObject gives null when "data" is absent or not an object. The
                        // optLong call below then throws, the catch logs a generic error, and no
                        // calibration happens.
                        JSONObject data = response.optJSONObject("data");
                        // optLong yields 0 for a missing key. For example, {"data":{}} reaches
                        // calibrateTime with currentTime 0.
                        long curDayDuration = data.optLong("curDayDuration");
                        long totalDuration = data.optLong("totalDuration");
                        long currentTime = data.optLong("currentTime");
                        LogUtils.i("EDF", "getTimestamp currentTime = " + currentTime);
                        Point.calibrateTime(currentTime);
                    } catch (Exception e) {
                        LogUtils.e("EDF", "getTimestamp object");
                    }
                } else {
                    LogUtils.e("EDF", "getTimestamp 返回结果为null");
                }
            }

            @Override
            public void onFailure() {

            }
        });
        LogUtils.i("EDF", "call getTimestamp done");
    }

    @Override
    public void onCreate() {
        // The order matters. The log context is set before initAnalytics so its LogUtils calls
        // have a context, and activity callbacks are registered before any activity can resume.
        super.onCreate();
        // 提前set allContext
        LogUtils.setAllContext(getApplicationContext());

        initAnalytics();
        registerActivityCallbacks();

        MMKV.initialize(this);

        DebugHelper.getInstance().initLogDebug(getApplicationContext());

        initDmmLogin();
    }

    /**
     * Only onActivityResumed does any work. It makes the resumed activity SDKInitManager's current
     * activity, and Global.clearLoginState reads its preferences through that activity.
     */
    public final void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                SDKInitManager.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity,Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public final void setupCrashHandler() {
        // The previous default handler is captured before it is replaced, so the new handler can
        // still hand the crash to it.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                CommonUtils.sdkCrashV2(getApplicationContext(), GUtils.getStackTrace(throwable), "crash");
                LogUtils.e(throwable, "EDF", throwable.getMessage());
                // If showErrorToast returns false, which happens only for a null throwable, the
                // previous handler takes over and this method returns without killing the process.
                // If there is no previous handler, control falls through to the sleep and kill
                // below.
                if (!handleErrorToast(EdfApplication.this, throwable)) {
                    if (defaultHandler != null) {
                        defaultHandler.uncaughtException(thread, throwable);
                        return;
                    }
                }
                try {
                    // The three-second wait gives the toast thread time to show its message before
                    // killProcess and System.exit end the process.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    Log.e("EDF", "error: ", e);
                    throwable.printStackTrace();
                }
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
    }

    public static String errorMessage;

    public static boolean handleErrorToast(EdfApplication application, Throwable e) {
        return application.showErrorToast(e);
    }

    /**
     * Returns false only for null. Otherwise it starts a thread with its own Looper, because a
     * Toast needs a looper thread, and returns true at once without waiting for the toast to
     * appear.
     */
    public final boolean showErrorToast(Throwable e) {
        if (e == null) {
            return false;
        } else {
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    // The message is looked up by resource name at run time, so a string resource
                    // named client_system_error must exist in the app.
                    Toast.makeText(getApplicationContext(), getApplicationContext().getString(GetResUtils.getStringId(getApplicationContext(), "client_system_error")),
                            Toast.LENGTH_SHORT).show();
                    // Nothing quits this Looper, so the toast thread keeps running until the
                    // process ends.
                    Looper.loop();
                }
            }.start();
        }
        return true;
    }

    public final void initDmmLogin() {
        // A null result skips login setup. A non-null helper is initialized with this application.
        ILoginInterface loginInterface = CmgeCallTool.init(CmgeCallTool.THIRD_LOGIN_TYPE.DMM_LOGIN_UTIL, null, this);
        if (loginInterface != null) {
            loginInterface.init(this);
        }
    }
}
