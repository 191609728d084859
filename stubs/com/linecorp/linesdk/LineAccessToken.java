/* Stand-in for the LINE SDK (com.linecorp.linesdk), which cannot be had here: only the members the code calls. */
package com.linecorp.linesdk;

public class LineAccessToken {
    private final String tokenString;

    public LineAccessToken(String tokenString) {
        this.tokenString = tokenString;
    }

    public String getTokenString() {
        return tokenString;
    }
}
