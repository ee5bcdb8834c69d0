// Stand-in for the Umeng share SDK's com.umeng.socialize.bean.SHARE_MEDIA (the SDK cannot be had here).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    QZONE,
    SINA,
    WEIXIN,
    WEIXIN_CIRCLE
}
