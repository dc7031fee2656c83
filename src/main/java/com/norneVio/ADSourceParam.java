/*
 * Wraps the app id that an ad agent receives through loadAdSource; it is fixed at construction.
 */
package com.norneVio;

/** The ad network account of the game: its app id (key). */
public class ADSourceParam {

    private final String appId;

    public ADSourceParam(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
