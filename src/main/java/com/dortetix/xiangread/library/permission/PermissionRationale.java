/*
 * Supplies the fixed text for permission dialogs: button labels, a title and rationale for each
 * permission group, and "_SET" variants that add directions to the system settings page. APP_NAME
 * is read from the application's string resources while this class initializes. The application
 * from X5Read must therefore already be available when any field here is first used, or class
 * initialization fails.
 */
package com.dortetix.xiangread.library.permission;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;

/**
 * 权限提示内容、标题、按钮
 */
public class PermissionRationale {

    public static final String BTN_OK = "确定";
    public static final String BTN_SETTING = "去设置";
    public static final String BTN_CANCEL = "取消";

    public static final String RATIONALE_NONE = "";
    /**
     * Because this value is only known at run time, it and every string built from it are computed
     * once when the class loads. The literal button labels above are instead inlined into callers.
     */
    public static final String APP_NAME = X5Read.getApplication().getString(R.string.app_name);
    /**
     * The two leading line breaks put the settings path in its own paragraph under whatever
     * rationale it is appended to, and the path names the app by its resource name.
     */
    public static final String SET = "\n\n设置路径：设置 -> 应用 -> "+APP_NAME+" -> 权限。";


    public static final String STORAGE_TITLE = "获取存储权限";
    public static final String RATIONALE_STORAGE = APP_NAME+"需要获取存储空间，为你存储个人信息；否则，你将无法正常使用该应用。";
    public static final String RATIONALE_SET_NONE = "";
    /**
     * This gives the storage rationale, a blank line, then the settings path ending in " -> 权限。".
     */
    public static final String RATIONALE_STORAGE_SET = RATIONALE_STORAGE + SET;

    public static final String PHONE_TITLE = "获取电话权限";
    public static final String RATIONALE_PHONE = APP_NAME+"需要电话权限。";
    public static final String RATIONALE_PHONE_SET = RATIONALE_PHONE + SET;

    public static final String CALENDAR_TITLE = "获取日历权限";
    public static final String RATIONALE_CALENDAR = APP_NAME+"需要日历权限。";
    public static final String RATIONALE_CALENDAR_SET = RATIONALE_CALENDAR + SET;

    public static final String CAMERA_TITLE = "获取相机权限";
    public static final String RATIONALE_CAMERA = APP_NAME+"需要相机权限，用于启动拍照功能。";
    public static final String RATIONALE_CAMERA_SET = RATIONALE_CAMERA + SET;

    public static final String CONTACTS_TITLE = "获取通讯录权限";
    public static final String RATIONALE_CONTACTS = APP_NAME+"需要通讯录权限。";
    public static final String RATIONALE_CONTACTS_SET = RATIONALE_CONTACTS + SET;

    public static final String LOCATION_TITLE = "获取位置权限";
    public static final String RATIONALE_LOCATION = APP_NAME+"需要位置权限。";
    public static final String RATIONALE_LOCATION_SET = RATIONALE_LOCATION + SET;

    public static final String SENSORS_TITLE = "获取身体传感器权限";
    public static final String RATIONALE_SENSORS = APP_NAME+"需要身体传感器权限。";
    public static final String RATIONALE_SENSORS_SET = RATIONALE_SENSORS + SET;

    public static final String SMS_TITLE = "获取短信权限";
    public static final String RATIONALE_SMS = APP_NAME+"需要短信权限。";
    public static final String RATIONALE_SMS_SET = RATIONALE_SMS + SET;

    public static final String MICROPHONE_TITLE = "获取麦克风权限";
    public static final String RATIONALE_MICROPHONE = APP_NAME+"需要麦克风权限。";
    public static final String RATIONALE_MICROPHONE_SET = RATIONALE_MICROPHONE + SET;

    public static final String MULTIPLE_PERMISSION_TITLE = "获取权限";
    /**
     * Unlike the single-permission texts, this one omits the app name and covers storage and phone
     * together.
     */
    public static final String RATIONALE_MULTIPLE_PERMISSION = "存储权限和电话权限是应用提供优质服务所需的基础权限，不会涉及访问个人隐私，请允许访问。";
    public static final String RATIONALE_MULTIPLE_PERMISSION_SET = RATIONALE_MULTIPLE_PERMISSION + SET;
}
