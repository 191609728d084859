/* Stand-in for the Facebook SDK (com.facebook), which cannot be had here: only the members the code calls. */
package com.facebook;

public enum HttpMethod {
    /**
     * Only GET exists here; the Facebook SDK's HttpMethod also has POST and DELETE.
     */
    GET
}
