/*
 * Stand-in for the Facebook SDK's GraphRequest (com.facebook): answers a GET of "/me" for the
 * token's user, with "id" and, when asked for in "fields", "token_for_business" derived from the
 * user id (left out of the next answer when a test sets failNextBusinessToken, as for an app with no
 * business); other requests, or no token, answer with an error. Callbacks run on the main thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class GraphRequest {
    /** Test switch: the next "/me" answer has no "token_for_business". */
    public static volatile boolean failNextBusinessToken;

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    public void executeAsync() {
        // The answer is built at once on the calling thread and only the callback is posted,
        // whereas the Facebook SDK sends the request on a background thread.
        final GraphResponse response = execute();
        Log.i("StubGraphRequest", httpMethod + " " + graphPath + " -> "
                + (response.getError() != null ? response.getError().getErrorMessage() : response.getJSONObject()));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private GraphResponse execute() {
        if (accessToken == null) {
            return new GraphResponse(null, new FacebookRequestError(104, "An access token is required to request this resource."));
        }
        String path = graphPath == null ? "" : graphPath.replaceAll("^/+|/+$", "");
        if (httpMethod != HttpMethod.GET || !"me".equals(path)) {
            return new GraphResponse(null, new FacebookRequestError(2500, "Unknown path components: " + graphPath));
        }
        try {
            JSONObject me = new JSONObject();
            me.put("id", accessToken.getUserId());
            String fields = parameters.getString("fields", "");
            List<String> asked = Arrays.asList(fields.split(","));
            boolean noBusinessToken = failNextBusinessToken;
            // The switch is spent by any "/me" answer, even one that did not ask for
            // token_for_business.
            failNextBusinessToken = false;
            if (asked.contains("token_for_business") && !noBusinessToken) {
                me.put("token_for_business", "tfb" + Integer.toHexString((accessToken.getApplicationId() + accessToken.getUserId()).hashCode()));
            }
            return new GraphResponse(me, null);
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(1, e.getMessage()));
        }
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
