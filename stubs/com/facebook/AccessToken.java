/* Stand-in for the Facebook SDK (com.facebook), which cannot be had here: only the members the code calls. */
package com.facebook;

public final class AccessToken {
    private final String applicationId;
    private final String userId;

    /**
     * The Facebook SDK's AccessToken also needs the token string itself; this stub keeps only the
     * app and user ids.
     */
    public AccessToken(String applicationId, String userId) {
        this.applicationId = applicationId;
        this.userId = userId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }
}
