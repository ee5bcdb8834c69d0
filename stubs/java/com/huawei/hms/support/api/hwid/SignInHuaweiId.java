// Stand-in for the HMS SDK's com.huawei.hms.support.api.hwid.SignInHuaweiId (the SDK cannot be had here).
// The sign-in stand-in never signs anyone in, so no instance is made.
package com.huawei.hms.support.api.hwid;

public class SignInHuaweiId {

    private String displayName;
    private String openId;
    private String photoUrl;

    public String getDisplayName() {
        return displayName;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
