/* Stand-in for the LINE SDK (com.linecorp.linesdk), which cannot be had here: only the members the code calls. */
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    /**
     * Lacks LINE's SERVER_ERROR and NETWORK_ERROR codes.
     */
    SUCCESS, CANCEL, AUTHENTICATION_AGENT_ERROR, INTERNAL_ERROR
}
