/*
 * Keeps one request's settings in a mutable object; Builder writes its private fields directly and
 * builder() hands out that same object. Method defaults to POST and key mode to
 * SE.MODETYPE.LOCALMODE, url, body and headers start null, and prepare is the only check, run just
 * before sending.
 */
package com.torrevan.baselib.https.core;

import android.content.Context;
import android.text.TextUtils;

import com.torrevan.baselib.encrypt.SE;
import com.torrevan.baselib.https.callback.GsonCallback;

import java.util.Map;

/**
 * One SDK request: url, method, body (params), headers and the SE key mode of the body.
 * Built with {@link Builder} and sent by HttpManger.request.
 */
public class Request {

    /**
     * The method the sender switches on; a Request uses POST unless the builder sets another.
     */
    public enum RequestType {
        GET, DELETE, PUT, POST, UPOST
    }

    private String url;

    private Context context;

    private RequestType requestType = RequestType.POST;

    private GsonCallback callback;

    private boolean notShowLoading;

    private SE.MODETYPE modeType = SE.MODETYPE.LOCALMODE;

    private String body;

    private Map<String, String> headers;

    public String getUrl() {
        return url;
    }

    /**
     * These public setters let url and body change after the builder has returned the object.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public boolean isSuppressLoading() {
        return notShowLoading;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public SE.MODETYPE getModeType() {
        return modeType;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Called by HttpUtils once the body is written, before the request goes out.
     */
    public void prepare() throws HttpException {
        // TextUtils.isEmpty catches both null and "", and requestType can be null only if a caller
        // passed null to setRequestType, since it defaults to POST.
        if (TextUtils.isEmpty(url) || requestType == null) {
            throw new HttpException("request has no url or method");
        }
    }

    public static class Builder {

        /**
         * One Request per Builder: every setter writes into it and builder() returns it, so using
         * the Builder again after builder() changes the request already handed out.
         */
        private final Request request = new Request();

        public Builder setUrl(String url) {
            request.url = url;
            return this;
        }

        public Builder setContext(Context context) {
            request.context = context;
            return this;
        }

        public Builder setRequestType(RequestType requestType) {
            request.requestType = requestType;
            return this;
        }

        public Builder setCallback(GsonCallback callback) {
            request.callback = callback;
            return this;
        }

        public Builder setNotShowLoading(boolean notShowLoading) {
            request.notShowLoading = notShowLoading;
            return this;
        }

        public Builder setModeType(SE.MODETYPE modeType) {
            request.modeType = modeType;
            return this;
        }

        /**
         * The params string becomes the body unchanged; prepare does not look at it, so a null
         * body passes.
         */
        public Builder setParams(String params) {
            request.body = params;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            request.headers = headers;
            return this;
        }

        /**
         * Returns without any check; a missing url or method is found only by prepare.
         */
        public Request builder() {
            return request;
        }
    }
}
