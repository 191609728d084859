/* Stand-in for the ThinkingData SDK (cn.thinkingdata.analytics), which cannot be had here: only the members the code calls. */
package cn.thinkingdata.analytics;

import android.content.Context;

public class TDConfig {
    final String appId;
    final String name;

    private TDConfig(String appId, String name) {
        this.appId = appId;
        this.name = name;
    }

    /**
     * serverUrl and context are dropped here; the real TDConfig keeps the URL that data is sent
     * to.
     */
    public static TDConfig getInstance(Context context, String appId, String serverUrl, String name) {
        return new TDConfig(appId, name);
    }
}
