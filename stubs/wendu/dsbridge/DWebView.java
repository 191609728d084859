/*
 * Stand-in for DSBridge's DWebView (wendu.dsbridge), which no reachable registry serves: a
 * WebView that keeps the objects added with addJavascriptObject(object, namespace) so that a
 * page's call can reach them. callFromPage does what a DSBridge page's dsBridge.call does: it
 * finds "namespace.method" (no namespace: ""), turns the JSON argument into the value DSBridge
 * hands over (JSONObject, JSONArray, String, number, boolean or null), and calls the object's
 * @JavascriptInterface method by reflection: method(Object, CompletionHandler) for an
 * asynchronous call, method(Object) for a synchronous one.
 */
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private static final String TAG = "StubDWebView";
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * In this stub the object is only stored, and no JavaScript bridge is added to the WebView, so
     * a loaded page can't reach it; only callFromPage does. DSBridge's DWebView sets up that
     * bridge itself, so a page's dsBridge.call reaches the object.
     */
    public void addJavascriptObject(Object object, String namespace) {
        if (namespace == null) {
            namespace = "";
        }
        if (object != null) {
            javaScriptNamespaceInterfaces.put(namespace, object);
        }
    }

    /**
     * A page's call: method is "namespace.method" or "method", argJson the JSON text of the
     * argument. With a handler the asynchronous form is preferred and the result goes to the
     * handler; without one the synchronous form is preferred. Returns the synchronous result, or
     * what an asynchronous method completed with before returning; null when nothing answered.
     */
    public Object callFromPage(String method, String argJson, final CompletionHandler<Object> handler) {
        int dot = method.lastIndexOf('.');
        String namespace = dot < 0 ? "" : method.substring(0, dot);
        String name = dot < 0 ? method : method.substring(dot + 1);
        Object target = javaScriptNamespaceInterfaces.get(namespace);
        if (target == null) {
            Log.e(TAG, "Js bridge called, but can't find a corresponding JavascriptInterface object: " + method);
            return null;
        }
        // The whole argJson becomes the argument here, unlike DSBridge, where the page sends a
        // JSON object and the argument is taken from its "data" field.
        Object arg = parseArgument(argJson);
        Method async = findMethod(target.getClass(), name, true);
        Method sync = findMethod(target.getClass(), name, false);
        try {
            if (async != null && (handler != null || sync == null)) {
                final Object[] completed = new Object[1];
                async.invoke(target, arg, new CompletionHandler<Object>() {
                    @Override
                    public void complete(Object retValue) {
                        completed[0] = retValue;
                        if (handler != null) {
                            handler.complete(retValue);
                        }
                    }
                });
                return completed[0];
            }
            if (sync != null) {
                Object result = sync.invoke(target, arg);
                if (handler != null) {
                    handler.complete(result);
                }
                return result;
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG, "call failed: " + method, e instanceof InvocationTargetException ? e.getCause() : e);
            return null;
        }
        Log.e(TAG, "Not find method \"" + method + "\" implementation! please check if the signature or namespace of the method is right.");
        return null;
    }

    private static Object parseArgument(String argJson) {
        if (argJson == null) {
            return null;
        }
        try {
            Object value = new JSONTokener(argJson).nextValue();
            return value == JSONObject.NULL ? null : value;
        } catch (JSONException e) {
            return argJson;
        }
    }

    private static Method findMethod(Class<?> type, String name, boolean async) {
        try {
            Method method = async ? type.getMethod(name, Object.class, CompletionHandler.class) : type.getMethod(name, Object.class);
            return method.isAnnotationPresent(JavascriptInterface.class) ? method : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
