/* Stand-in for the ThinkingData SDK (cn.thinkingdata.analytics), which cannot be had here: only the members the code calls. */
package cn.thinkingdata.analytics;

import org.json.JSONObject;

public class TDFirstEvent {
    final String eventName;
    final JSONObject properties;
    /**
     * Stays null unless set; the real SDK then checks first events by device id.
     */
    String firstCheckId;

    public TDFirstEvent(String eventName, JSONObject properties) {
        this.eventName = eventName;
        this.properties = properties;
    }

    public void setFirstCheckId(String firstCheckId) {
        this.firstCheckId = firstCheckId;
    }
}
