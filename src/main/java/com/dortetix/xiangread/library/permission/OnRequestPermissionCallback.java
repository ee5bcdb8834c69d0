package com.dortetix.xiangread.library.permission;

/**
 * Every method has an empty body, so a subclass overrides only the callbacks it needs.
 */
public class OnRequestPermissionCallback {
    /**
     * 已授权
     * @param requestCode
     * @param permission
     */
    public void onGranted(int requestCode, String permission){}
    public void onGranted(String[] permissions){}

    /**
     * 拒绝授权
     * @param requestCode
     * @param permission
     */
    public void onDenied(int requestCode, String permission){}
    public void onDenied(String[] permissions){}

}
