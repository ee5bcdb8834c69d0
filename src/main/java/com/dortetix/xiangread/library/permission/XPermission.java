/*
 * Asks Android for runtime permissions on behalf of an Activity or support Fragment and reports
 * the outcome through an OnRequestPermissionCallback. All state is static, so only one request can
 * be in progress at a time. A caller chains with(), the optional setters and one request() call.
 * The host then forwards onRequestPermissionsResult here, and calls showRationale() after a denial
 * if it wants a dialog. The single-permission path reports a request code that identifies the
 * permission group. The multi-permission path always uses code 1 and reports arrays of
 * permissions.
 */
package com.dortetix.xiangread.library.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: Android安全权限框架
 */

public class XPermission
{
    /**
     * Not reset by with(), so a callback set for an earlier request stays in effect until it is
     * replaced.
     */
    private static OnRequestPermissionCallback mCallback;
    private static Object mObj;
    private static Activity mAct;

    private static Context mCtx;
    private static int request_code;
    private static String mTitle;
    /**
     * Default text is filled in by initRes() when this is null or empty.
     */
    private static String mRationale;           //允许询问
    private static String mRationale_set;       //不允许询问
    /**
     * Exactly one of pers and per is set by the request() overloads; the other is nulled so later
     * branches can tell which path is active.
     */
    private static String[] pers;
    private static String per;

    private static XPermission mInstance;

    /**
     * Any other type leaves mAct and mCtx holding the previous caller's values, while mObj still
     * takes the new object.
     */
    private XPermission(Object context)
    {
        if(context instanceof Activity)
        {
            mAct = (Activity) context;
            mCtx = mAct;
        }
        else if(context instanceof Fragment)
        {
            // mAct becomes the fragment's host activity, which is what the rationale dialogs and
            // the settings intent use.
            mAct = ((Fragment) context).getActivity();
            mCtx = mAct;
        }
        mObj = context;
    }

    /**
     * Each call replaces mInstance and clears the title and rationale texts, so the defaults of
     * the requested group apply unless the setters are called after with().
     */
    public static XPermission with(Object context)
    {
        mTitle = null;
        mRationale = null;
        mRationale_set = null;
        mInstance = new XPermission(context);
        return mInstance;
    }

    public XPermission setOnRequestPermissionCallback(OnRequestPermissionCallback callback)
    {
        mCallback = callback;
        return mInstance;
    }

    //title:询问权限的框框标题
    public XPermission setRationaleTitle(String title)
    {
        mTitle = title;
        return mInstance;
    }

    //title:询问权限的框框标题
    public XPermission setRationaleTitle(int titleId)
    {
        // mCtx comes from the constructor, so with() must run before this resource-id overload.
        mTitle = mCtx.getString(titleId);
        return mInstance;
    }

    //rationale:允许询问 提示信息
    public XPermission setRationaleAskAgain(String rationale)
    {
        mRationale = rationale;
        return mInstance;
    }

    //rationale:允许询问 提示信息
    public XPermission setRationaleAskAgain(int rationaleId)
    {
        mRationale = mCtx.getString(rationaleId);
        return mInstance;
    }

    //rationale:不允许询问 提示信息
    public XPermission setRationaleNeverAskAgain(String rationale)
    {
        mRationale_set = rationale;
        return mInstance;
    }

    //rationale:不允许询问 提示信息
    public XPermission setRationaleNeverAskAgain(int rationaleId)
    {
        mRationale_set = mCtx.getString(rationaleId);
        return mInstance;
    }

    public void request(String permission)
    {
        // A plain call such as request(Manifest.permission.CAMERA) binds to this overload rather
        // than the varargs one, so it takes the single-permission path with a group-specific
        // request code.
        pers = null;
        per = permission;
        requestPermission();
    }

    public void request(String... permissions)
    {
        per = null;
        // Uses request code 1 regardless of which permissions are passed, even if only one element
        // is given.
        pers = permissions;
        requestPermissions();
    }

    /**
     * Chooses between the two dialogs from Android's shouldShowRequestPermissionRationale. For a
     * permission set, one permission answering true is enough to show the ask-again dialog. If
     * every permission answers false, which also happens after "don't ask again", the settings
     * dialog is shown.
     */
    public static void showRationale()
    {
        if(pers != null && pers.length > 0)
        {
            boolean showRationale = false;
            for(String p : pers)
            {
                showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(mAct, p);
                // The flag can only stay true once set, so the loop stops at the first permission
                // that wants a rationale.
                if(showRationale) break;
            }

            if(showRationale) showRationaleAllowAskAgain();
            else showRationaleNeverAskAgain();
        }
        else
        {
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(mAct, per);
            if(showRationale) showRationaleAllowAskAgain();
            else showRationaleNeverAskAgain();
        }
    }

    private static void requestPermission()
    {
        initResource();
        // If the permission is already held, no system request is made and the callback fires
        // synchronously with the group code.
        if(ContextCompat.checkSelfPermission(mCtx, per) != PackageManager.PERMISSION_GRANTED)
        {
            // Fragments must request through themselves so that the result is delivered to the
            // fragment's onRequestPermissionsResult.
            if(mObj instanceof Activity) ActivityCompat.requestPermissions(mAct, new String[]{per}, request_code);
            else if(mObj instanceof Fragment) ((Fragment)mObj).requestPermissions(new String[]{per}, request_code);
        }
        else
        {
            onGranted();
        }
    }

    private static void requestPermissions()
    {
        initResource();
        List<String> unCheckList = new ArrayList<>();
        // Only ungranted permissions are requested. For example, if storage is held and phone is
        // not, the system dialog shows only phone.
        for(String p : pers)
        {
            if(ContextCompat.checkSelfPermission(mCtx, p) != PackageManager.PERMISSION_GRANTED)
            {
                unCheckList.add(p);
            }
        }

        if(unCheckList.isEmpty())
        {
            // When nothing is missing, the full requested array is reported as granted without a
            // system request.
            onGranted(pers);
        }
        else
        {
            if(mObj instanceof Activity)  //动态申请权限
                ActivityCompat.requestPermissions(mAct, unCheckList.toArray(new String[unCheckList.size()]), 1);
            else if(mObj instanceof Fragment)
                ((Fragment)mObj).requestPermissions(unCheckList.toArray(new String[unCheckList.size()]), 1);
        }
    }

    /**
     * Sets request_code and fills in any text the caller did not set. It runs on every request,
     * including the retry from the rationale dialog.
     */
    private static void initResource()
    {
        if(pers != null && pers.length > 0)
        {
            request_code = 1;
            initRes(
                    "获取权限",
                    "存储权限和电话权限是应用提供优质服务所需的基础权限，不会涉及访问个人隐私，请允许访问。",
                    PermissionRationale.RATIONALE_MULTIPLE_PERMISSION_SET
            );
        }
        else
        {
            // Permission names and group names of the same group share one code, from 2 for
            // calendar up to 16 for storage. A name matching no case leaves request_code and the
            // texts as they already were.
            switch(per)
            {
                // GROUP_CALENDAR
                case Manifest.permission.READ_CALENDAR:
                case Manifest.permission.WRITE_CALENDAR:
                case Manifest.permission_group.CALENDAR:
                    request_code = 2;
                    initRes(
                        "获取日历权限",
                        PermissionRationale.RATIONALE_CALENDAR,
                        PermissionRationale.RATIONALE_CALENDAR_SET
                    );
                    break;

                // GROUP_CAMERA
                case Manifest.permission.CAMERA:
                case Manifest.permission_group.CAMERA:
                    request_code = 3;
                    initRes(
                        "获取相机权限",
                        PermissionRationale.RATIONALE_CAMERA,
                        PermissionRationale.RATIONALE_CAMERA_SET
                    );
                    break;

                // GROUP_CONTACTS
                case Manifest.permission.READ_CONTACTS:
                case Manifest.permission.WRITE_CONTACTS:
                case Manifest.permission.GET_ACCOUNTS:
                case Manifest.permission_group.CONTACTS:
                    request_code = 4;
                    initRes(
                        "获取通讯录权限",
                        PermissionRationale.RATIONALE_CONTACTS,
                        PermissionRationale.RATIONALE_CONTACTS_SET
                    );
                    break;

                // GROUP_LOCATION
                case Manifest.permission.ACCESS_FINE_LOCATION:
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                case Manifest.permission_group.LOCATION:
                    request_code = 5;
                    initRes(
                        "获取位置权限",
                        PermissionRationale.RATIONALE_LOCATION,
                        PermissionRationale.RATIONALE_LOCATION_SET
                    );
                    break;

                // GROUP_MICROPHONE
                case Manifest.permission.RECORD_AUDIO:
                case Manifest.permission_group.MICROPHONE:
                    request_code = 6;
                    initRes(
                        "获取麦克风权限",
                        PermissionRationale.RATIONALE_MICROPHONE,
                        PermissionRationale.RATIONALE_MICROPHONE_SET
                    );
                    break;

                // GROUP_PHONE
                case Manifest.permission.READ_PHONE_STATE:
                case Manifest.permission.CALL_PHONE:
                case Manifest.permission.READ_CALL_LOG:
                case Manifest.permission.WRITE_CALL_LOG:
                case Manifest.permission.ADD_VOICEMAIL:
                case Manifest.permission.USE_SIP:
                case Manifest.permission.PROCESS_OUTGOING_CALLS:
                case Manifest.permission_group.PHONE:
                    request_code = 7;
                    initRes(
                        "获取电话权限",
                        PermissionRationale.RATIONALE_PHONE,
                        PermissionRationale.RATIONALE_PHONE_SET
                    );
                    break;

                // GROUP_SENSORS
                case Manifest.permission.BODY_SENSORS:
                case Manifest.permission_group.SENSORS:
                    request_code = 8;
                    initRes(
                        "获取身体传感器权限",
                        PermissionRationale.RATIONALE_SENSORS,
                        PermissionRationale.RATIONALE_SENSORS_SET
                    );
                    break;

                // GROUP_SMS
                case Manifest.permission.SEND_SMS:
                case Manifest.permission.RECEIVE_SMS:
                case Manifest.permission.READ_SMS:
                case Manifest.permission.RECEIVE_WAP_PUSH:
                case Manifest.permission.RECEIVE_MMS:
                case Manifest.permission_group.SMS:
                    request_code = 9;
                    initRes(
                        "获取短信权限",
                        PermissionRationale.RATIONALE_SMS,
                        PermissionRationale.RATIONALE_SMS_SET
                    );
                    break;

                // GROUP_STORAGE
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                case Manifest.permission_group.STORAGE:
                    request_code = 16;
                    initRes(
                        "获取存储权限",
                        PermissionRationale.RATIONALE_STORAGE,
                        PermissionRationale.RATIONALE_STORAGE_SET
                    );
                    break;
            }
        }

    }

    private static void initRes(String title, String rationale, String rationale_set)
    {
        // Caller-set texts win over the defaults because only empty values are replaced.
        if(TextUtils.isEmpty(mTitle)) mTitle = title;
        if(TextUtils.isEmpty(mRationale)) mRationale = rationale;
        if(TextUtils.isEmpty(mRationale_set)) mRationale_set = rationale_set;
    }

    /**
     * mTitle is not cleared here. The rationale texts become "" so the next initResource() puts
     * the group defaults back, which also replaces any custom rationale on a retry.
     */
    private static void clearValues()
    {
        request_code = 0;
        mRationale = "";
        mRationale_set = "";
    }

    private static void onGranted()
    {
        // Passes request_code so the caller can tell which group the single permission belonged
        // to.
        if(mCallback != null) mCallback.onGranted(request_code, per);
    }

    private static void onDenied()
    {
        if(mCallback != null) mCallback.onDenied(request_code, per);
    }

    private static void onGranted(String[] pers)
    {
        if(mCallback != null) mCallback.onGranted(pers);
    }

    private static void onDenied(String[] pers)
    {
        if(mCallback != null) mCallback.onDenied(pers);
    }

    /**
     * The host must forward its own permission result here. Code 1 means the multi-permission
     * path; every other code is treated as the single-permission path.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if(requestCode == 1)
        {
            List<String> deniedPerList = new ArrayList<>();
            // Collects every permission whose matching result is not PERMISSION_GRANTED.
            for(int i = 0; i < permissions.length; i++)
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED)
                    deniedPerList.add(permissions[i]);

            // An empty result array reports the whole original set as denied. Otherwise, when all
            // are granted, only the array actually requested is reported, which can be a subset of
            // pers.
            if(grantResults.length == 0)
                onDenied(pers);
            else if(deniedPerList.isEmpty())
                onGranted(permissions);
            else
                onDenied(deniedPerList.toArray(new String[deniedPerList.size()]));
        }
        else
        {
            // Only the first result is checked, because the single path requests exactly one
            // permission.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) onGranted();
            else onDenied();
        }
    }

    private static void showRationaleAllowAskAgain()
    {
        // The dialog is not cancelable and has only a positive button, so the user can only go on
        // to the next request.
        new AlertDialog.Builder(mCtx)
        .setTitle(mTitle)
        .setMessage(mRationale)
        .setCancelable(false)
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Re-runs the same path that was active. initResource() restores request_code,
                // which clearValues() set to 0 after the dialog was shown.
                if(pers == null) requestPermission();
                else requestPermissions();
            }
        })
        .create()
        .show();

        // The dialog has already been given its texts, so clearing them here does not change what
        // it shows.
        clearValues();
    }

    private static void showRationaleNeverAskAgain()
    {
        new AlertDialog.Builder(mCtx)
                .setTitle(mTitle)
                .setMessage(mRationale_set)
                .setCancelable(false)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // Targets this app's own details screen in system settings, where the user
                        // can grant the permission by hand.
                        intent.setData(Uri.fromParts("package", mAct.getPackageName(), null));
                        // Started from mAct even for Fragment callers, so the return arrives in
                        // the activity's onActivityResult with code 1.
                        mAct.startActivityForResult(intent, 1);
                    }
                })
                .create()
                .show();

        clearValues();
    }
}
