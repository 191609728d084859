/*
 * Reports app activation only on first launch, after first trying to obtain an ad ID.
 * checkAndReport reads a first-start flag from shared preferences and, if it is unset, calls
 * scheduleReport. That method posts a task to the given Handler which fetches the ad ID and then
 * either reposts itself or sends the report through LoginRequestHelper. retryCount, adId and
 * isReporting are static, so every caller shares them.
 */
package torlavel;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.tormerel.jtlyanalyticsV2.Point;

import login.LoginRequestHelper;

/**
 * 激活上报工具类
 **/
public class ActivationReporter {

    /**
     * Set through double-checked locking in getInstance, and volatile so that other threads see a
     * fully built object.
     */
    public static volatile ActivationReporter instance;

    public Activity activity;
    public static int retryCount;
    public static String adId;
    public static boolean isReporting;

    /**
     * 单例
     **/
    public static ActivationReporter getInstance(Activity activity) {
        if (instance == null) {
            synchronized (ActivationReporter.class) {
                if (instance == null) {
                    instance = new ActivationReporter();
                    // The Activity is stored only when the instance is first created, so the
                    // argument of every later getInstance call is ignored.
                    instance.activity = activity;
                }
            }
        }
        return instance;
    }

    /**
     * 仅在首次启动时上报激活
     */
    public void checkAndReport(Handler handler) {
        // 不是首次启动则不上报
        if (SharedPreferencesUtils.getBooleanValueFormXML(activity, "EDF_AGREEMENT_FILE", "EDF_FIRST_START_APP")) {
            LogUtils.d("ActivationReportTool 不是首次启动，无需上报激活");
            return;
        }
        // 调用上传
        scheduleReport(handler, false);
    }

    public final void scheduleReport(Handler handler, boolean isRetry) {

        // A new call made while a cycle is running is dropped, but retries pass isRetry = true and
        // get past this guard.
        if (isReporting && !isRetry) {
            LogUtils.i("RepotrTask isRuning");
            return;
        }

        isReporting = true;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Counts attempts; with no ad ID, attempts 1 to 3 repost and attempt 4 fails
                // retryCount < 4, so it reports anyway, about 9 s after the first try at most.
                retryCount++;
                adId = fetchAdId();
                // 当广告ID为空，且没有超过重试次数的情况下，继续重试，否则直接告诉服务器
                if (TextUtils.isEmpty(adId) && retryCount < 4) {
                    //3s检测一次
                    scheduleReport(handler, true);
                } else {
                    // 广告ID不为空或者已尝试4次,上传激活
                    reportActivation();
                    // The flag is cleared only after the report call, and only then can a fresh
                    // checkAndReport start a new cycle.
                    isReporting = false;
                }
            }
        }, isRetry ? 3000 : 0);
    }

    /**
     * 向服务器上报激活数据
     **/
    public final void reportActivation() {
        LoginRequestHelper.reportActivation(activity);
    }

    /**
     * 从 {@link Point#getGoogleADID} 获取adId
     *
     * @return adId，但是不一定有值
     */
    public final String fetchAdId() {
        // Stores the value in the static adId as well as returning it, so the field always holds
        // the latest attempt, which may be empty.
        adId = Point.getGoogleADID(activity);
        LogUtils.i(retryCount + " adid = " + adId);
        return adId;
    }

}
