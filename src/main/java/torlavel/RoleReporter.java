/*
 * Sends role lifecycle events to the server. reportRoleEvent reads server and role fields from a
 * loosely typed map and maps the event name to a numeric type. It wraps these in a RoleInfoBean,
 * serializes that with Gson and posts it through PayApiClient.postWithTokenSilent. Both response
 * callbacks are empty, so the caller learns nothing of the outcome. An unknown event name returns
 * before any request is built.
 */
package torlavel;

import android.content.Context;

import app.api.PayApiClient;

import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.google.gson.Gson;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.logic.login.bean.request.RoleInfoBean;

import java.util.HashMap;
import java.util.Map;

public class RoleReporter {

    /**
     * 用户角色事件上报
     *
     * @param context         context
     * @param eventTypeString 事件类型
     * @param params          参数集合
     */
    public static void reportRoleEvent(Context context, String eventTypeString, HashMap<String, Object> params) {
        // getString yields null for a missing key or a non-String value, so an Integer server_id
        // is sent as null.
        String serverId = getString(params, "server_id");
        String serverName = getString(params, "server_name");
        String roleId = getString(params, "role_id");
        String roleName = getString(params, "role_name");
        // Only a String of digits parses: "12345" becomes 12345L, while "abc", "" or a Long object
        // give null.
        Long roleCreateTime = parseLongOrDefault(getString(params, "role_create_time"), null);

        // The match is case-sensitive on the enum's own name field, and the name "unknown" also
        // maps to UNKNOWN and is skipped.
        RoleEventType eventType = RoleEventType.fromName(eventTypeString);
        if (eventType == RoleEventType.UNKNOWN) {
            LogUtils.i("EDF", "no role event, skip");
            return;
        }

        String path = "/login/roleInfo/event/report?";
        RoleInfoBean roleInfoBean = new RoleInfoBean(serverId, serverName, roleId, roleName, roleCreateTime, eventType.getType());
        String body = new Gson().toJson(roleInfoBean);

        PayApiClient.getInstance().postWithTokenSilent(context, path, body, false, new GsonCallback<ResultBean>() {
            @Override
            public void onFinish(ResultBean resultBean) {

            }

            @Override
            public void onFailure(ResultBean resultBean) {

            }
        });

    }

    /**
     * For example, "42" gives 42L, and null, "" or "4x" give defaultValue; a parse failure is
     * printed, not thrown.
     */
    public static Long parseLongOrDefault(String value, Long defaultValue) {
        Long result;
        if (null != value && !value.isEmpty()) {
            try {
                result = Long.parseLong(value);
            } catch (NumberFormatException e) {
                result = defaultValue;
                e.printStackTrace();
            }
        } else {
            result = defaultValue;
        }
        return result;
    }

    /**
     * params must not be null, since get is called on it directly.
     */
    public static String getString(Map<String, Object> params, String key) {
        String value = null;
        Object object = params.get(key);
        if (object instanceof String) {
            value = (String) object;
        }
        return value;
    }

    public enum RoleEventType {
        CREATE_NEW_ROLE("create_new_role", 1),
        ENTER_GAME("enter_game", 2),
        UNKNOWN("unknown", -1);

        private String name;
        private int type;

        RoleEventType(String name, int type) {
            this.name = name;
            this.type = type;
        }

        /**
         * A null name matches no constant because equals(null) is false, so it returns UNKNOWN.
         */
        public static RoleEventType fromName(String name) {
            for (RoleEventType roleEventType : RoleEventType.values()) {
                if (roleEventType.name.equals(name)) {
                    return roleEventType;
                }
            }
            return RoleEventType.UNKNOWN;
        }

        /**
         * This number is what the server receives: 1 for create_new_role, 2 for enter_game, and -1
         * for UNKNOWN, which is never sent.
         */
        public int getType() {
            return type;
        }
    }


}
