/*
 * Integer codes tag each permission request so its result can be matched to the group asked for.
 * SETTINGS_REQ_CODE shares the value 1 with CODE_PERMISSIONS, so the value alone cannot tell those
 * two apart.
 */
package com.dortetix.xiangread.library.permission;

public class PermissionRqtCode {
    /**
     * 请求权限结果
     */
    public static final int CODE_NONE = 0;
    public static final int CODE_PERMISSIONS = 1;
    public static final int CODE_CALENDAR = 2;
    public static final int CODE_CAMERA = 3;
    public static final int CODE_CONTACTS = 4;
    public static final int CODE_LOCATION = 5;
    public static final int CODE_MICROPHONE = 6;
    public static final int CODE_PHONE = 7;
    public static final int CODE_SENSORS = 8;
    public static final int CODE_SMS = 9;
    /**
     * Storage skips ahead to 16, yet every request code stays distinct.
     */
    public static final int CODE_STORAGE = 16;

    /**
     * 选择权限结果
     */
    public static final int SETTINGS_REQ_CODE = 1;
}
