/* Stand-in for the Facebook SDK (com.facebook), which cannot be had here: only the members the code calls. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
