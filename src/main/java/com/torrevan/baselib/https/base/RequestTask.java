/*
 * Runs one Request off the main thread and returns its parsed reply to a ResultCallback.
 * doInBackground sends the request through the HttpUtils method chosen by its type and parses the
 * response text with Gson into responseType. onPostExecute passes the result, which may be null,
 * to the callback on the main thread. showLoading and dismissLoading manage an optional
 * transparent, non-cancelable loading dialog on the activity behind the context.
 */
package com.torrevan.baselib.https.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;

import com.torrevan.baselib.https.core.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.ErrorTipsUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SdkTools;
import com.torrevan.baselib.view.dialog.LoadingDialog;

import java.lang.reflect.Type;

public class RequestTask<T> extends AsyncTask<Request, Object, T> {

    public Context context;

    public final Type responseType;

    public final ResultCallback<T> callback;

    public final boolean suppressLoading;

    public LoadingDialog loadingDialog = null;

    public RequestTask(Context context, Type responseType, boolean suppressLoading, ResultCallback<T> callback) {
        this.context = context;
        this.callback = callback;
        this.responseType = responseType;
        this.suppressLoading = suppressLoading;
    }

    /**
     * Shows nothing when loading is suppressed or when no unfinished Activity can be found from
     * the context.
     */
    public void showLoading() {
        if (suppressLoading) {
            return;
        }

        if (context != null) {
            Activity activity = SdkTools.findActivity(context);
            if (activity != null && !activity.isFinishing()) {
                loadingDialog = new LoadingDialog(activity);
                loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
            }
        }
    }

    /**
     * Clears the reference after dismissing, so a second call does nothing.
     */
    public void dismissLoading() {
        if (context != null && loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onPostExecute(T result) {
        callback.onResult(result);
    }

    /**
     * The result is null when the HTTP call returns null or the JSON does not parse; a parse
     * failure also shows an error tip with code 9003.
     */
    @Override
    public T doInBackground(Request... params) {
        String resultStr = doHttpRequest(params[0]);
        T deserialized = null;
        try {
            LogUtils.i("","type = " + responseType);
            if(resultStr == null){
                return null;
            }
            deserialized = new Gson().fromJson(resultStr, responseType);

        } catch (JsonSyntaxException e) {
            ErrorTipsUtils.showErrorTips(context, GetResUtils.getString(context,"api_data_error"), 9003, e.getMessage());
            e.printStackTrace();
        }
        return deserialized;
    }

    /**
     * GET and DELETE share doGet, and PUT and POST share doPost. Any other type leaves the result
     * null, which doInBackground returns as is.
     */
    public final String doHttpRequest(Request request) {
        String resultStr = null;
        switch (request.getRequestType()) {
            case GET:
            case DELETE:
                resultStr = HttpUtils.doGet(request);
                break;
            case PUT:
            case POST:
                resultStr = HttpUtils.doPost(request);
                break;
            case UPOST:
                resultStr = HttpUtils.doUPost(request);
                break;
            default:
                break;
        }
        return resultStr;
    }

    public interface ResultCallback<T> {
        void onResult(T result);
    }

}
