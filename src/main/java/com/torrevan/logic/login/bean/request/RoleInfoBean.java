/*
 * Takes all six values at once in the constructor; every field is final, so each report needs a
 * new bean.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * Request body of the role event report (role created or entered the game).
 */
public class RoleInfoBean extends MRequestBase {

    private final String serverId;
    private final String serverName;
    private final String roleId;
    private final String roleName;
    /**
     * Boxed Long, so a null create time can be passed, while eventType is a primitive int and
     * always holds a number.
     */
    private final Long roleCreateTime;
    private final int eventType;

    public RoleInfoBean(final String serverId, final String serverName, final String roleId, final String roleName,
                        final Long roleCreateTime, final int eventType) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleCreateTime = roleCreateTime;
        this.eventType = eventType;
    }
}
