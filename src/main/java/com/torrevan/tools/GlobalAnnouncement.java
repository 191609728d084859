/*
 * Coordinates two pop-ups: a face photo dialog from FacePhotoDialogLauncher and a notice dialog
 * from GlobalNoticeDialog. It chains them one after the other and forwards their events to a
 * single ShowListener. A lazily created singleton keeps the Activity passed to init, which also
 * starts the patch check through Patch. Every later show call uses that stored Activity.
 * showAnnouncement picks the order from the notice scene id: face photo then notice, notice then
 * face photo, or notice only. Face photo events carry a map built by generateFacePhotoSensorData,
 * and notice link events carry a map holding the url.
 */
package com.torrevan.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.torrevan.tools.params.AnnouncementParams;
import com.torrevan.tools.params.FacePhotoData;
import com.torrevan.tools.params.PatchParams;
import com.torrevan.tools.tool.LogTool;
import com.torrevan.tools.tool.SPTool;

import java.util.HashMap;

import org.json.JSONObject;

public class GlobalAnnouncement {
    private static GlobalAnnouncement instance;

    /**
     * Set only by init and null until then. Only the before-login path checks it; the other paths
     * pass it on unchanged.
     */
    private Activity mActivity;

    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static GlobalAnnouncement getInstance() {
        if (instance == null) {
            instance = new GlobalAnnouncement();
        }
        return instance;
    }

    public interface InitListener {
        void onInitResult(int code, String msg);
    }

    public interface ShowListener {
        /**
         * sensorData is null for a NOTICE show, a map of face photo fields for FACE_PHOTO events,
         * and a map with a single "url" entry for a NOTICE click.
         */
        void onAnnouncementShow(AnnouncementType type, HashMap<String, Object> sensorData);

        void onAnnouncementClick(AnnouncementType type, HashMap<String, Object> sensorData);

        /**
         * Called once, when the last dialog of the chosen chain closes or fails, with that
         * dialog's code. showAnnouncement also calls it with -1 when the params are null.
         */
        void onAnnouncementDismiss(int code, String msg);

        void onAnnouncementDataTrack(JSONObject data);
    }

    public enum AnnouncementType {
        FACE_PHOTO,
        NOTICE
    }

    /**
     * 初始化
     *
     * @param activity 功能页面所在activity
     * @param params   patch所需数据
     * @param listener 初始化回调
     */
    public void init(Activity activity, PatchParams params, InitListener listener) {
        mActivity = activity;
        // The caller's listener goes straight to Patch, so init's result code and message come
        // from the patch check.
        Patch.getInstance().checkPatchSituation(mActivity, params, listener);
    }

    /**
     * 登录前 展示公告
     *
     * @param data     展示公告参数
     * @param listener 获取公告结果回调
     */
    private void showAnnouncementBeforeLogin(AnnouncementParams data, ShowListener listener) {
        // Without an Activity from init, the call ends here and no listener method is invoked.
        if (mActivity == null) {
            return;
        }
        // 先展示头像，再展示公告
        FacePhotoDialogLauncher.getInstance()
                .checkFacePhotoAndShow(mActivity, data.generateFacePhotoParams(), new FacePhotoDialogLauncher.FacePhotoLauncherListener() {
                    @Override
                    public void onFacePhotoShow(FacePhotoData photoData) {
                        // Show and click events build the same map, so both report the same photo
                        // fields and location.
                        listener.onAnnouncementShow(AnnouncementType.FACE_PHOTO,
                                generateFacePhotoSensorData(photoData, data.getFacePhotoLocation()));
                    }

                    @Override
                    public void onClick(FacePhotoData photoData) {
                        listener.onAnnouncementClick(AnnouncementType.FACE_PHOTO,
                                generateFacePhotoSensorData(photoData, data.getFacePhotoLocation()));
                    }

                    // The face photo's dismiss code is not forwarded. The notice check runs
                    // whatever that code is, and the caller's final dismiss comes from the notice
                    // dialog.
                    @Override
                    public void onFacePhotoDismiss(int code, String msg) {
                        // 再展示公告
                        GlobalNoticeDialog.checkDialogAndShow(mActivity, data.generateNoticeParams(),
                                new GlobalNoticeDialog.GlobalNoticeDialogListener() {
                                    @Override
                                    public void onDialogShow() {
                                        listener.onAnnouncementShow(AnnouncementType.NOTICE, null);
                                    }

                                    @Override
                                    public void onDialogDismiss(int code, String msg) {
                                        // In this chain the notice is the last dialog, so its
                                        // dismiss code is final.
                                        listener.onAnnouncementDismiss(code, msg);
                                    }

                                    @Override
                                    public void onOpenWebView(String url) {
                                        HashMap<String, Object> sensorData = new HashMap<>();
                                        sensorData.put("url", url);
                                        // SPTool.getOutsideState decides how a link is handled.
                                        // When true, the url opens through an ACTION_VIEW intent
                                        // and the caller gets no click event. When false, the
                                        // caller receives the click with the url map.
                                        if (SPTool.getOutsideState(url)) {
                                            // 打开外部浏览器
                                            try {
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                intent.setData(Uri.parse(url));
                                                mActivity.startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                LogTool.e("exception: " + e.getMessage());
                                            }
                                        } else {
                                            listener.onAnnouncementClick(AnnouncementType.NOTICE, sensorData);
                                        }
                                    }

                                    @Override
                                    public void onDataTrack(JSONObject data) {
                                        listener.onAnnouncementDataTrack(data);
                                    }
                                });
                    }
                });
    }

    /**
     * 登录后 展示公告
     *
     * @param data     展示公告参数
     * @param listener 获取公告结果回调
     */
    private void showAnnouncementAfterLogin(AnnouncementParams data, ShowListener listener) {
        // 展示公告
        GlobalNoticeDialog.checkDialogAndShow(mActivity, data.generateNoticeParams(),
                new GlobalNoticeDialog.GlobalNoticeDialogListener() {
                    @Override
                    public void onDialogShow() {
                        listener.onAnnouncementShow(AnnouncementType.NOTICE, null);
                    }

                    // After login the face photo is attempted whatever the notice's dismiss code
                    // was. Only the face photo's dismiss reaches the caller.
                    @Override
                    public void onDialogDismiss(int code, String msg) {
                        // 再展示头像
                        FacePhotoDialogLauncher.getInstance()
                                .checkFacePhotoAndShow(mActivity, data.generateFacePhotoParams(),
                                        new FacePhotoDialogLauncher.FacePhotoLauncherListener() {
                                            @Override
                                            public void onFacePhotoShow(FacePhotoData photoData) {
                                                listener.onAnnouncementShow(AnnouncementType.FACE_PHOTO,
                                                        generateFacePhotoSensorData(photoData, data.getFacePhotoLocation()));
                                            }

                                            @Override
                                            public void onClick(FacePhotoData photoData) {
                                                listener.onAnnouncementClick(AnnouncementType.FACE_PHOTO,
                                                        generateFacePhotoSensorData(photoData, data.getFacePhotoLocation()));
                                            }

                                            @Override
                                            public void onFacePhotoDismiss(int code, String msg) {
                                                listener.onAnnouncementDismiss(code, msg);
                                            }
                                        });
                    }

                    @Override
                    public void onOpenWebView(String url) {
                        HashMap<String, Object> sensorData = new HashMap<>();
                        sensorData.put("url", url);
                        // The after-login and default paths never open an external browser; every
                        // notice link becomes a click event for the caller.
                        listener.onAnnouncementClick(AnnouncementType.NOTICE, sensorData);
                    }

                    @Override
                    public void onDataTrack(JSONObject data) {
                        listener.onAnnouncementDataTrack(data);
                    }
                });
    }

    /**
     * 默认 展示公告
     *
     * @param data     展示公告参数
     * @param listener 获取公告结果回调
     */
    private void showAnnouncementDefault(AnnouncementParams data, ShowListener listener) {
        // 展示公告
        GlobalNoticeDialog.checkDialogAndShow(mActivity, data.generateNoticeParams(),
                new GlobalNoticeDialog.GlobalNoticeDialogListener() {
                    @Override
                    public void onDialogShow() {
                        listener.onAnnouncementShow(AnnouncementType.NOTICE, null);
                    }

                    @Override
                    public void onDialogDismiss(int code, String msg) {
                            // With no face photo step, the notice's dismiss code is the final
                            // result.
                            listener.onAnnouncementDismiss(code, msg);
                    }

                    @Override
                    public void onOpenWebView(String url) {
                        HashMap<String, Object> sensorData = new HashMap<>();
                        sensorData.put("url", url);
                        listener.onAnnouncementClick(AnnouncementType.NOTICE, sensorData);
                    }

                    @Override
                    public void onDataTrack(JSONObject data) {
                        listener.onAnnouncementDataTrack(data);
                    }
                });
    }

    /**
     * 用于数据提供方主动调用，展示公告与头像
     *
     * @param data     传入的数据
     * @param listener 获取公告结果回调
     */
    public void showAnnouncement(AnnouncementParams data, ShowListener listener) {
        // A null data object is reported synchronously with code -1. The listener itself must not
        // be null.
        if (data == null) {
            listener.onAnnouncementDismiss(-1, "params missing");
            return;
        }
        // The scene id must not be null, since equals is called on it. For example, "1" or "6"
        // takes the face-photo-first path, "2" the notice-first path, and any other value such as
        // "3" shows the notice only.
        if (data.getNoticeDialogSceneId().equals("1") || data.getNoticeDialogSceneId().equals("6")) {
            // 表示登录前弹窗 优先展示头像
            showAnnouncementBeforeLogin(data, listener);
        } else if (data.getNoticeDialogSceneId().equals("2")) {
            // 表示登录后弹窗
            showAnnouncementAfterLogin(data, listener);
        } else {
            showAnnouncementDefault(data, listener);
        }
    }

    /**
     * The int passed in is stored under "scene_id"; both callers pass data.getFacePhotoLocation().
     * face_photo_id comes from getName, close_status from getAllowCloseSwitch, and jumpLink from
     * getJumpLink.
     */
    private HashMap<String, Object> generateFacePhotoSensorData(FacePhotoData data, int sceneId) {
        HashMap<String, Object> sensorData = new HashMap<>();
        sensorData.put("face_photo_id", data.getName());
        sensorData.put("scene_id", sceneId);
        sensorData.put("close_status", data.getAllowCloseSwitch());
        sensorData.put("jumpLink", data.getJumpLink());
        return sensorData;
    }
}
