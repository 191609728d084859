/*
 * Holds an int switched value and a url string; url is declared last, but field order has no
 * effect on the accessors.
 */
package com.torrevan.logic.login.bean.response;

public class LiveData {

    /**
     * switched : 1
     * url :
     */

    private int switched;

    public int getSwitched() {
        return switched;
    }

    public String getUrl() {
        return url;
    }

    public void setSwitched(final int switched) {
        this.switched = switched;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    private String url;
}
