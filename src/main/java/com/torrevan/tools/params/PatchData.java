/*
 * Holds the client id of a patch request; the constructor replaces the empty default with whatever
 * is passed.
 */
package com.torrevan.tools.params;

/**
 * Data part of the /mg/sdk/patch request: the client (channel sort) id.
 */
public class PatchData {
    private String clientId = "";

    public PatchData(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }
}
