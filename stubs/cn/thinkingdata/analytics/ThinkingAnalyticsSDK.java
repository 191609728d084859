/*
 * Stand-in for the ThinkingData SDK's ThinkingAnalyticsSDK (cn.thinkingdata.analytics): one
 * instance per app id and name; it records what it is given (in a list a test can read), tagged
 * with the ids in force, and logs it. Nothing is sent to the server URL.
 */
package cn.thinkingdata.analytics;

import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThinkingAnalyticsSDK {
    private static final List<String> records = new ArrayList<>();
    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();

    private final TDConfig config;
    private String distinctId;
    private String accountId;

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
    }

    public static ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        synchronized (instances) {
            String key = config.appId + "|" + config.name;
            ThinkingAnalyticsSDK instance = instances.get(key);
            if (instance == null) {
                instance = new ThinkingAnalyticsSDK(config);
                instances.put(key, instance);
            }
            return instance;
        }
    }

    /**
     * Only recorded here; the real SDK uses this timestamp to correct the time of later events.
     */
    public static void calibrateTime(long timestamp) {
        record("calibrateTime " + timestamp);
    }

    public synchronized void logout() {
        accountId = null;
        record("logout");
    }

    public synchronized void identify(String identity) {
        distinctId = identity;
        record("identify " + identity);
    }

    public synchronized void login(String loginId) {
        accountId = loginId;
        record("login " + loginId);
    }

    public synchronized void track(String eventName, JSONObject properties) {
        record("track " + eventName + " " + properties + ids());
    }

    public synchronized void track(TDFirstEvent event) {
        record("track first " + event.eventName + " " + event.properties + " checkId=" + event.firstCheckId + ids());
    }

    public synchronized void user_add(JSONObject properties) {
        record("user_add " + properties + ids());
    }

    public synchronized void user_set(JSONObject properties) {
        record("user_set " + properties + ids());
    }

    public synchronized void user_setOnce(JSONObject properties) {
        record("user_setOnce " + properties + ids());
    }

    /** What the app gave ThinkingData so far, oldest first. */
    public static List<String> getRecords() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    private String ids() {
        return " [app " + config.appId + ", distinct " + distinctId + ", account " + accountId + "]";
    }

    private static void record(String text) {
        synchronized (records) {
            records.add(text);
        }
        Log.i("StubThinkingData", text);
    }
}
