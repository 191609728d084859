/*
 * Fetches a list of image popups from the server and shows them one at a time.
 * checkFacePhotoAndShow first checks the stored on/off switch for the popup location, then
 * CheckDialogTask sends a signed POST off the UI thread on the thread-pool executor and parses the
 * reply in onPostExecute. Entries blocked by version are dropped, the rest go into dataList, and
 * showFacePhotoRecursively shows one dialog per entry, opening the next when the previous one is
 * closed. Every path ends in a listener call, with state codes 1, 6, 11 and 13 telling the
 * outcomes apart. The singleton keeps only the latest activity and listener, so a new call
 * replaces both for any sequence still running.
 */
package com.torrevan.tools;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.torrevan.tools.params.FacePhotoData;
import com.torrevan.tools.params.FacePhotoParams;
import com.torrevan.tools.tool.CommonSettings;
import com.torrevan.tools.tool.LogTool;
import com.torrevan.tools.tool.ParamsTool;
import com.torrevan.tools.tool.RequestTool;
import com.torrevan.tools.tool.SPTool;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacePhotoDialogLauncher {
    /**
     * Created on the first getInstance call and shared by all callers.
     */
    private static FacePhotoDialogLauncher instance;
    private Activity mActivity;
    private FacePhotoLauncherListener mListener;
    /**
     * Pending popups; replaced as a whole by each successful response and drained by poll, one
     * entry per shown dialog.
     */
    private Queue<FacePhotoData> dataList = new LinkedList<>();

    public static FacePhotoDialogLauncher getInstance() {
        if (instance == null) {
            instance = new FacePhotoDialogLauncher();
        }
        return instance;
    }

    /**
     * check face photo switch / check situation /show dialog
     *
     * @param activity
     * @param params
     * @param listener
     */
    public void checkFacePhotoAndShow(Activity activity, FacePhotoParams params, FacePhotoLauncherListener listener) {
        mActivity = activity;
        mListener = listener;
        // check face photo switch
        switch (params.getData().getLocation()) {
            // Location 0 checks the before-login switch and 1 the after-login one; any other value
            // skips the check and always sends the request.
            case 0:
                // before login
                if (SPTool.getFacePhotoSwitchBeforeLogin(mActivity) == CommonSettings.FacePhotoSwitchType.CLOSE.getType()) {
                    LogTool.d("before sdk login face photo switch is close");
                    // State 13 means the switch is closed, and no request is made.
                    mListener.onFacePhotoDismiss(13, "before sdk login face photo switch is close");
                    return;
                }
                break;
            case 1:
                // after login
                if (SPTool.getFacePhotoSwitchAfterLogin(mActivity) == CommonSettings.FacePhotoSwitchType.CLOSE.getType()) {
                    LogTool.d("after sdk login face photo switch is close");
                    mListener.onFacePhotoDismiss(13, "after sdk login face photo switch is close");
                    return;
                }
                break;
            default:
                break;
        }

        // get data & check face photo
        new CheckDialogTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /**
     * request data from server
     *
     * @param params
     * @return
     */
    private String checkFacePhotoSituation(FacePhotoParams params) {
        Map<String, Object> map = new HashMap<>();
        map.put("appId", params.getAppId());
        // A value from 0 to 99.
        map.put("nonce", (int) (Math.random() * 100));
        map.put("timestamp", System.currentTimeMillis());
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("serverId", params.getData().getServerId());
        dataMap.put("roleId", params.getData().getRoleId());
        dataMap.put("regionCode", params.getData().getRegionCode());
        dataMap.put("sdkAccountId", params.getData().getSdkAccountId());
        dataMap.put("channelSortId", params.getData().getChannelSortId());
        dataMap.put("location", String.valueOf(params.getData().getLocation()));
        // Signing below uses these fields flattened, but the request body sends them nested under
        // "data".
        map.put("data", new JSONObject(dataMap));

        SortedMap<String, Object> paramsMap = new TreeMap<>();
        StringBuilder paramsStr = new StringBuilder();

        // Flattens the data object into the same sorted map as the top-level fields, so the signed
        // string has no "data" key. With the fields above, the keys sort as appId, channelSortId,
        // location, nonce, regionCode, roleId, sdkAccountId, serverId, timestamp.
        for (Map.Entry<String, Object> entity : map.entrySet()) {
            if (entity.getValue() instanceof JSONObject) {
                paramsMap.putAll(ParamsTool.json2Map(entity.getValue().toString()));
            } else {
                paramsMap.put(entity.getKey(), entity.getValue());
            }
        }

        for (Map.Entry<String, Object> entity : paramsMap.entrySet()) {
            // A Java null and the text "null" (which a JSON null also prints as) both sign as an
            // empty value, giving for example "roleId=&".
            String value = (entity.getValue() != null && ! entity.getValue().toString().equals("null")) ? entity.getValue().toString() : "";
            paramsStr.append(entity.getKey()).append("=").append(value);
            paramsStr.append("&");
        }
        // The app key ends the string, as in "appId=A&...&timestamp=T&key=K", and is never sent
        // itself; the lowercased MD5 of that string becomes "signature".
        paramsStr.append("key=").append(params.getAppKey());
        // Added after the string is built, so the signature never covers itself.
        map.put("signature", ParamsTool.getMd5(paramsStr.toString()).toLowerCase());

        LogTool.d("checkFacePhotoSituation: " + new JSONObject(map));

        LogTool.d("checkFacePhoto url: " + ParamsTool.getBaseUrl() + "/mg/advertisement/list");
        // Returns the raw response body, which the task's onPostExecute parses.
        return RequestTool.httpPost(ParamsTool.getBaseUrl() + "/mg/advertisement/list", new JSONObject(map).toString());
    }


    /**
     * generate face photo data list from json data
     *
     * @param dataList
     * @return
     */
    private Queue<FacePhotoData> generateFacePhotoDataList(JSONArray dataList) {
        Queue<FacePhotoData> facePhotoList = new LinkedList<>();
        LogTool.e("dataList Size : " + dataList.length());
        for (int index = 0; index < dataList.length(); index++) {
            try {
                FacePhotoData facePhotoData = new FacePhotoData();
                // getJSONObject throws for an element that is not an object; the catch below skips
                // just that element.
                JSONObject dataBean = dataList.getJSONObject(index);
                if (dataBean != null) {
                    // optString yields an empty string and optInt yields 0 for absent keys, so a
                    // missing allowCloseSwitch means no close button and a missing sdkVersion
                    // means no version block.
                    facePhotoData.setName(dataBean.optString("name"));
                    facePhotoData.setMainImageUrl(dataBean.optString("mainImageUrl"));
                    JSONArray subImageListBeans = dataBean.optJSONArray("subImageList");
                    // The auxiliary images are set only when the array exists and is non-empty.
                    if (subImageListBeans != null && subImageListBeans.length() > 0) {
                        String[] imageListBeans = new String[subImageListBeans.length()];
                        for (int subIndex = 0; subIndex < subImageListBeans.length(); subIndex++) {
                            imageListBeans[subIndex] = subImageListBeans.optString(subIndex);
                        }

                        facePhotoData.setAuxiliaryImageUrl(imageListBeans);
                    }
                    facePhotoData.setAllowCloseSwitch(dataBean.optInt("allowCloseSwitch"));
                    facePhotoData.setCloseButtonImage(dataBean.optString("closeButtonImage"));
                    facePhotoData.setJumpLink(dataBean.optString("jumpLink"));
                    facePhotoData.setFirstLoginShow(dataBean.optInt("firstLoginShow"));
                    facePhotoData.setSdkVersion(dataBean.optString("sdkVersion"));
                }
                // 过滤掉不想展示的手机版本的弹窗数据
                if (blockVersionCheck(facePhotoData)) {
                    facePhotoList.add(facePhotoData);
                }

                LogTool.e("dataList Size : " + facePhotoList.size());
            } catch (JSONException e) {
                e.printStackTrace();
                LogTool.e("generateFacePhotoDataList, jsonException: " + e.getMessage());
            }
        }
        return facePhotoList;
    }


    /**
     * show face photo recursively
     */
    private void showFacePhotoRecursively() {
        // Not stack recursion: the next call comes from the dialog's onDismiss after the user
        // closes it. A queue that was empty from the start, for instance because every entry was
        // blocked by version, also ends here with state 1.
        if (dataList.isEmpty()) {
            mListener.onFacePhotoDismiss(1, "face photo empty now");
            return;
        }
        FacePhotoData facePhotoData = dataList.poll();
        FacePhotoDialog.FacePhotoDialogListener listener = new FacePhotoDialog.FacePhotoDialogListener() {
            @Override
            public void onShow(FacePhotoData data) {
                mListener.onFacePhotoShow(data);
            }

            @Override
            public void onClick(FacePhotoData data) {
                mListener.onClick(data);
            }

            @Override
            public void onDismiss() {
                showFacePhotoRecursively();
            }
        };
        showFacePhotoDialog(facePhotoData, listener);
    }

    /**
     * sdk 版本对比
     *
     * @param data
     * @return
     */
    private boolean blockVersionCheck(FacePhotoData data) {
        // Returns true to keep the entry; an empty sdkVersion keeps it, and so does a failed
        // package lookup.
        if (data != null && ! TextUtils.isEmpty(data.getSdkVersion())) {
            // 服务器配置的拦截版本
            String blockVersion = data.getSdkVersion();
            // 获取本地sdk的版本
            try {
                // Compares against this app's own versionName from the package manager.
                PackageInfo pi = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
                // 当前本地sdk 版本
                String localVersion = pi.versionName;
                // Blocks when the local version is equal to or above the configured one: a local
                // "2.3.1" against "2.3.0" is blocked, while "2.2.9" is kept.
                if (compareVersionName(localVersion, blockVersion)) {
                    LogTool.e("blockVersionCheck: data blocked ");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return true;

    }

    /**
     * 比较现用Sdk的versionName 和  服务器配置的versionName
     *
     * @param nativeVersionName 当前使用的sdk的versionName
     * @param serverVersionName 接口返回的versionName
     * @return 　如果当前versionName 大于等于serverVersionName 返回true
     */
    private boolean compareVersionName(String nativeVersionName, String serverVersionName) {
        // Both names are normalized, split on dots and compared part by part as ints, with missing
        // parts taken as 0; the first differing part decides. "1.10" against "1.9" compares 10
        // with 9 and returns true; "1.0" against "1" is equal throughout and also returns true.
        try {
            nativeVersionName = replaceNonAlphanumericNoRegex(nativeVersionName);
            serverVersionName = replaceNonAlphanumericNoRegex(serverVersionName);
            String[] nativeArray = nativeVersionName.split("\\.");
            String[] serverArray = serverVersionName.split("\\.");
            int maxLength = Math.max(nativeArray.length, serverArray.length);
            // 循环比较每个部分
            for (int index = 0; index < maxLength; index++) {
                // 避免数组越界
                int nativePart = index < nativeArray.length ? Integer.parseInt(nativeArray[index]) : 0;
                int remotePart = index < serverArray.length ? Integer.parseInt(serverArray[index]) : 0;
                int difference = Integer.valueOf(nativePart).compareTo(Integer.valueOf(remotePart));
                if (difference != 0) {
                    return difference >= 0;
                }
            }
        } catch (Exception exception) {
            // Any exception, such as a null name or a part too large for an int, also falls
            // through to true, which blocks the entry.
            LogTool.e("Exception : " + exception.getMessage());
        }

        return true;
    }

    /**
     * 替换非数字为"."
     *
     * @param text
     * @return
     */
    public static String replaceNonAlphanumericNoRegex(String text) {
        // Keeps only digits; each run of other characters becomes a single dot, and a leading dot
        // is removed. "v2.3-beta1" builds ".2.3.1" and returns "2.3.1", so the digit in the suffix
        // becomes a third part; a trailing dot stays, but split drops the empty part after it.
        StringBuilder replacedText = new StringBuilder();
        boolean isPrevDot = false;
        for (int index = 0; index < text.length(); index++) {
            char character = text.charAt(index);
            if (Character.isDigit(character)) {
                replacedText.append(character);
                isPrevDot = false;
            } else {
                if (! isPrevDot) {
                    replacedText.append(".");
                    isPrevDot = true;
                }
            }
        }
        // 检查字符串开头是否有一个 .
        if (replacedText.length() > 1 && replacedText.charAt(0) == '.') {
            // 移除第一个字符
            replacedText.deleteCharAt(0);
        }

        return replacedText.toString();
    }

    /**
     * show face photo
     *
     * @param facePhotoData
     * @param listener
     */
    private void showFacePhotoDialog(FacePhotoData facePhotoData, FacePhotoDialog.FacePhotoDialogListener listener) {
        // A new dialog for each entry; false marks a first show rather than a retry.
        new FacePhotoDialog(mActivity, listener).showDialog(facePhotoData, false);
    }

    class CheckDialogTask extends AsyncTask<Object, Void, String> {
        @Override
        protected String doInBackground(Object... params) {
            FacePhotoParams parseParams = new FacePhotoParams();
            try {
                // An argument of the wrong type is only printed, and a default FacePhotoParams is
                // used for the request.
                parseParams = (FacePhotoParams) params[0];
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
            return checkFacePhotoSituation(parseParams);
        }

        @Override
        protected void onPostExecute(String result) {
            LogTool.d("onPostExecute: " + result);
            // State 6 covers an empty body, unparsable JSON and a non-200 code.
            if (TextUtils.isEmpty(result)) {
                mListener.onFacePhotoDismiss(6, "empty response data");
                return;
            }

            JSONObject resp;
            try {
                resp = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
                LogTool.e("onPostExecute, jsonException: " + e.getMessage());
                mListener.onFacePhotoDismiss(6, "empty response data");
                return;
            }

            int code = resp.optInt("code");
            // This is the "code" field of the response body, not the HTTP status.
            if (code == 200) {
                JSONArray dataList = resp.optJSONArray("data");
                if (dataList != null && dataList.length() > 0) {
                    // Replaces any entries still queued from an earlier response.
                    FacePhotoDialogLauncher.this.dataList = generateFacePhotoDataList(dataList);
                    showFacePhotoRecursively();
                } else {
                    // State 11 means a success code with no entries; entries that were all
                    // filtered out end with state 1 from showFacePhotoRecursively instead.
                    mListener.onFacePhotoDismiss(11, "empty face photo");
                }
            } else {
                String msg = "request failed: " + resp.optString("msg");
                mListener.onFacePhotoDismiss(6, msg);
            }
        }
    }

    /**
     * Implemented by the caller of checkFacePhotoAndShow. onFacePhotoDismiss ends every sequence,
     * including early exits: 13 for a closed switch, 6 for a request or parse failure, 11 for an
     * empty list and 1 for a drained queue. onFacePhotoShow can arrive on a dialog's download
     * thread.
     */
    public interface FacePhotoLauncherListener {
        /**
         * face photo show callback
         *
         * @param data
         */
        void onFacePhotoShow(FacePhotoData data);

        /**
         * face photo dismiss callback
         *
         * @param state
         * @param desc
         */
        void onFacePhotoDismiss(int state, String desc);

        /**
         * face photo image click callback
         *
         * @param data
         */
        void onClick(FacePhotoData data);
    }
}
