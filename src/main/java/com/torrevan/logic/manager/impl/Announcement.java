/*
 * Wraps the GlobalAnnouncement library for the SDK. init configures CommonSettings and hands the
 * app credentials and channel sort id to the library. showAnnouncement builds a request from the
 * same credentials, the system locale and the caller's values. Callbacks from the shown
 * announcement are routed back: dismiss state goes to the caller's ProcessListener, clicks open a
 * link in the SDK web view, and show and tracking events go to Point.doCustomizeEvent. Both entry
 * points stop early when Global.GmAppId or Global.GmAppKey is empty, so those globals have to be
 * filled before either call does any work.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.os.ConfigurationCompat;

import com.google.gson.Gson;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.tools.GlobalAnnouncement;
import com.torrevan.tools.params.AnnouncementParams;
import com.torrevan.tools.params.PatchData;
import com.torrevan.tools.params.PatchParams;
import com.torrevan.tools.tool.CommonSettings;
import com.tormerel.jtlyanalyticsV2.Point;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Announcement {
    public static final String PRE_BASE_URL = "https://mppre.example";
    public static final String HW_BASE_URL = "https://hwmp.example";

    public Announcement() {
    }

    /**
     * Holder idiom: INSTANCE is created the first time SingletonHolder is touched, which is the
     * first getInstance call, and class initialization guarantees that creation happens once even
     * across threads.
     */
    public static class SingletonHolder {
        public static final Announcement INSTANCE = new Announcement();
    }

    public static Announcement getInstance() {
        return SingletonHolder.INSTANCE;
    }


    public void init(final Activity activity, GlobalAnnouncement.InitListener initListener) {
        // Missing credentials end the call with code -1 and an empty message without reaching the
        // library; initListener is invoked directly, so it must not be null.
        if (TextUtils.isEmpty(Global.GmAppId) || TextUtils.isEmpty(Global.GmAppKey)) {
            initListener.onInitResult(-1, "");
            return;
        }
        //从userCenterUrl里面取到domain
        Uri uri = Uri.parse(Global.userCenterUrl);
        //设置环境
        CommonSettings.getInstance().setBaseUrl(ConstantUtils.IS_DEBUG ? CommonSettings.BaseUrlType.PRE : CommonSettings.BaseUrlType.ONLINE_HW);
        //设置弹窗，跳转地址
        CommonSettings.getInstance().setShowNoticeBaseUrl("https://" + uri.getHost());
        //设置日志tag
        CommonSettings.getInstance().setTag("Announcement");
        //是否打印信息
        CommonSettings.getInstance().setShowLog(ConstantUtils.IS_DEBUG);
        //公告配置参数
        PatchParams params = new PatchParams();
        params.setAppId(Global.GmAppId);
        params.setAppKey(Global.GmAppKey);
        // The same channel sort id is also sent with every showAnnouncement request.
        String sortId = Point.getChannelSortId(activity);
        PatchData data = new PatchData(sortId);
        params.setData(data);
        //执行初始化
        GlobalAnnouncement.getInstance().init(activity, params, initListener);
    }

    public void showAnnouncement(final Activity activity, String sceneId, String sdkAccountId, int facePhotoLocation, final ProcessListener listener) {
        // Missing credentials are reported through the listener as state 3 with "params error",
        // and no announcement is requested.
        if (TextUtils.isEmpty(Global.GmAppId) || TextUtils.isEmpty(Global.GmAppKey)) {
            listener.announcementStateListener(3, "params error");
            return;
        }
        //获取游戏的语言和地区
        Locale localeCompat = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        //请求参数
        AnnouncementParams params = new AnnouncementParams();
        params.setAppId(Global.GmAppId);
        params.setAppKey(Global.GmAppKey);
        params.setSdkAccountId(sdkAccountId);
        //获取渠道描述id
        String sortId = Point.getChannelSortId(activity);
        params.setChannelSortId(sortId);
        //设置游戏语言和地区
        params.setGameLanguage(localeCompat.getLanguage());
        params.setGameRegion(localeCompat.getCountry());
        params.setFacePhotoLocation(facePhotoLocation);
        params.setNoticeDialogSceneId(sceneId);
        params.setNoticePlatform("2");

        // The anonymous listener captures activity and listener, so both stay referenced for as
        // long as the library holds this ShowListener.
        GlobalAnnouncement.getInstance().showAnnouncement(params, new GlobalAnnouncement.ShowListener() {
            @Override
            public void onAnnouncementShow(GlobalAnnouncement.AnnouncementType type, HashMap<String, Object> data) {
                try {
                    // A null payload becomes an empty map so FACE_PHOTO shows are still recorded;
                    // any exception from event recording is caught and printed, so tracking cannot
                    // break the show callback.
                    if (data == null) {
                        data = new HashMap<>();
                    }
                    if (GlobalAnnouncement.AnnouncementType.FACE_PHOTO == type) {
                        Point.doCustomizeEvent(activity, "sdk_face_photo_show", data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnnouncementDismiss(int state, String msg) {
                // Dismiss state and message reach the caller unchanged, so callers see the
                // library's own codes here.
                listener.announcementStateListener(state, msg);
            }

            @Override
            public void onAnnouncementClick(GlobalAnnouncement.AnnouncementType type, HashMap<String, Object> data) {
                if (data == null) {
                    return;
                }
                // Each type keeps its link under a different key: "url" for NOTICE and "jumpLink"
                // for FACE_PHOTO. Any other type leaves jumpUrl empty and the click is ignored.
                String jumpUrl = "";
                    /*首页点击公告按钮、弹窗跳转外链*/
                if (GlobalAnnouncement.AnnouncementType.NOTICE == type) {
                    jumpUrl = (String) data.get("url");
                }
                    /*人脸部件点击跳转外链*/
                else if (GlobalAnnouncement.AnnouncementType.FACE_PHOTO == type) {
                    jumpUrl = (String) data.get("jumpLink");
                }
                if (TextUtils.isEmpty(jumpUrl)) {
                    return;
                }
                SdkApiManager.getInstance().showWebInSDK(activity, jumpUrl);
            }

            @Override
            public void onAnnouncementDataTrack(JSONObject jsonObject) {
                // Empty payloads are skipped; a JSONException from trackEvent is caught and
                // printed, so tracking never propagates out of the callback.
                if (TextUtils.isEmpty(jsonObject.toString())) {
                    return;
                }
                try {
                    trackEvent(activity, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Splits the tracking JSON into the event name (empty when "eventName" is missing) and a map
     * built by Gson from the "values" object; without "values" the event is sent with an empty
     * map. Example: {"eventName":"e","values":{"n":1}} sends event e with n mapped to 1.0, since
     * Gson reads numbers as Double into an untyped map.
     */
    public final void trackEvent(Activity activity, JSONObject jsonObject) throws JSONException {
        String eventName = jsonObject.optString("eventName");
        JSONObject valuesJson = jsonObject.optJSONObject("values");
        HashMap<String, Object> map = new HashMap<>();
        if (valuesJson != null) {
            map = new Gson().fromJson(valuesJson.toString(), map.getClass());
        }
        try {
            Point.doCustomizeEvent(activity, eventName, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the library's dismiss state and message, or state 3 with "params error" when
     * credentials are missing.
     */
    public interface ProcessListener {
        void announcementStateListener(int state, String msg);
    }

}
