/*
 * Unlike the other request beans it does not extend MRequestBase; each field stays null until its
 * own setter runs.
 */
package com.torrevan.logic.login.bean.request;

/**
 * Age report of /login/antiAddict/userAgeHandle?: the birthday ("" asks whether one is needed)
 * with the role and server it is given for.
 */
public class UserAge {
    private String birthday;
    private String roleId;
    private String serverId;

    /**
     * No format check, so "" and a full date pass through alike.
     */
    public void setBirthday(final String birthday) {
        this.birthday = birthday;
    }

    public void setRoleId(final String roleId) {
        this.roleId = roleId;
    }

    public void setServerId(final String serverId) {
        this.serverId = serverId;
    }
}
