package com.galrorio.smartsteward.data;

import android.net.Uri;

/**
 * The logged-in user as UserPrefs keeps it: id, name and head image.
 */
public class UserInfo {

    private String userId;
    private String name;
    private Uri portraitUri;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getUserId() {
        return userId;
    }
}
