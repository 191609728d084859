/* Stand-in for the LINE SDK (com.linecorp.linesdk), which cannot be had here: only the members the code calls. */
package com.linecorp.linesdk;

public class LineProfile {
    private final String userId;

    public LineProfile(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
