/* Stand-in for the LINE SDK (com.linecorp.linesdk), which cannot be had here: only the members the code calls. */
package com.linecorp.linesdk;

public class Scope {
    public static final Scope PROFILE = new Scope("profile");

    private final String code;

    private Scope(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}
