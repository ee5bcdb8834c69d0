/*
 * Builds the signed parameter set sent with server requests, answers connectivity questions,
 * derives a device id from the IMEI plus a MAC address, and reacts to server error codes. The
 * three parameter builders share one recipe. It takes the logged-in user's encrypted token and id,
 * or an anonymous pair, and stamps the current second. It then assembles a version string and
 * device id and signs an MD5 over path, time, uid, param and token. getWebUrl turns a map such as
 * the one from getWebParamMap into a query URL. getMacAddress tries three sources in turn, moving
 * on only when the previous one yields nothing.
 */
package com.lib.basicframwork.volleynet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lib.basicframwork.BaseApplication;
import com.lib.basicframwork.DeviceInfo;
import com.lib.basicframwork.utils.EncryptUtil;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.ManifestUtils;
import com.lib.basicframwork.utils.SPUtils;
import com.lib.basicframwork.utils.ToastUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NetUtil {

    /**
     * 请求参数获取
     */
    public static JSONObject getParamJson(String urlPath, String param) {
        String token;
        String userId;
        JSONObject map = new JSONObject();
        // Without a login, the literal ANONYMOUS_TOKEN and uid "0" are used; the token only enters
        // the signature input and is never put in the result as its own field.
        if (BaseApplication.getClientUser().isLogin()) {
            token = EncryptUtil.EncryptToken(BaseApplication.getClientUser().getToken());
            userId = BaseApplication.getClientUser().getUserId();
        } else {
            token = "ANONYMOUS_TOKEN";
            userId = "0";
        }
        // Seconds, not milliseconds; this one value feeds both the time field and the signature
        // input, so they always agree.
        long timestamp = System.currentTimeMillis() / 1000;

        String appVersion = ManifestUtils.getVersionName();
        // Underscore-joined fields: API version, device type, app version name, Android release,
        // the int stored under key "0" in the preferences file user_info_<uid> (0 if absent),
        // channel name, and a final 1.
        String version = ManifestUtils.getApiVersion() + "_" + ManifestUtils.getDeviceType() + "_" + appVersion + "_"
                + Build.VERSION.RELEASE + "_"
                + SPUtils.getSp(BaseApplication.getApplication(), "user_info_" + userId).getInt("0", 0) + "_"
                + ManifestUtils.getChannelName() + "_1";
        // The MAC from getMacAddress is appended directly to the IMEI, with no separator.
        String deviceId = DeviceInfo.getIMEI() + getMacAddress();

        // Plain concatenation in fixed order; e.g. path "/book", time 1000, uid "0", param "{}"
        // and the anonymous token give "/book10000{}ANONYMOUS_TOKEN". Changing the order or fields
        // changes every signature.
        String str = urlPath + timestamp + userId + param + token;
        try {
            String signature = EncryptUtil.MD5EncryptStr(str);

            map.put("time", "" + timestamp);
            map.put("version", version);
            map.put("uid", userId);
            map.put("deviceid", deviceId);
            map.put("param", param);
            map.put("signature", signature);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Same fields and signature recipe as getParamJson, but returned in a HashMap, so entry
     * iteration order is unspecified.
     */
    public static Map<String,String> getParamMap(String urlPath, String param) {
        String token;
        String userId;
        Map<String,String> paramMap = new HashMap<>();
        if (BaseApplication.getClientUser().isLogin()) {
            token = EncryptUtil.EncryptToken(BaseApplication.getClientUser().getToken());
            userId = BaseApplication.getClientUser().getUserId();
        } else {
            token = "ANONYMOUS_TOKEN";
            userId = "0";
        }
        long timestamp = System.currentTimeMillis() / 1000;

        String appVersion = ManifestUtils.getVersionName();
        String version = ManifestUtils.getApiVersion() + "_" + ManifestUtils.getDeviceType() + "_" + appVersion + "_"
                + Build.VERSION.RELEASE + "_"
                + SPUtils.getSp(BaseApplication.getApplication(), "user_info_" + userId).getInt("0", 0) + "_"
                + ManifestUtils.getChannelName() + "_1";
        String deviceId = DeviceInfo.getIMEI() + getMacAddress();

        String str = urlPath + timestamp + userId + param + token;
        try {
            String signature = EncryptUtil.MD5EncryptStr(str);
            paramMap.put("time", "" + timestamp);
            paramMap.put("version", version);
            paramMap.put("uid", userId);
            paramMap.put("deviceid", deviceId);
            paramMap.put("param", param);
            paramMap.put("signature", signature);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return paramMap;
    }

    /**
     * 检查网络是否已经连接
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context, no active network, or an active network that is not available all give
        // false.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    public static boolean isWifi(Context mContext) {
        if (mContext == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        // Wi-Fi counts only when an active network exists, reports available, and has type
        // TYPE_WIFI; the active network is queried afresh for each check.
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable()) {
            if (connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取url
     */
    public static String getWebUrl(String LocalUrl, String host, Map<String, String> hashMap) {
        StringBuilder query = new StringBuilder("?");
        String str = "";
        int size = hashMap.size();
        // An empty map yields an empty string rather than the bare base URL.
        if (size == 0) {
            return "";
        } else {
            Iterator iterator = hashMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                LogUtils.i("TAG", "getWebUrl : key = " + ((String) entry.getKey()) + " and value = " + ((String) entry.getValue()));
                // Only values are percent-encoded with Uri.encode; keys are appended as they are,
                // and each pair ends with '&'.
                query.append((String) entry.getKey()).append("=").append(Uri.encode((String) entry.getValue())).append("&");
            }
            // Drops the trailing '&'; e.g. {a="x y"} builds "?a=x%20y&" and returns LocalUrl +
            // host + "?a=x%20y". The '?' is added whatever LocalUrl or host already hold.
            str = query.substring(0, query.length() - 1);
            LogUtils.i("NetUtil", "getWebUrl : urlpath = " + LocalUrl + host + str);
            return LocalUrl + host + str;
        }
    }

    /**
     * web请求参数获取
     */
    public static Map<String, String> getWebParamMap(String urlPath, String param) {
        String token;
        String userId;
        // LinkedHashMap keeps insertion order, so getWebUrl emits time, version, uid, deviceid,
        // param, signature in that order.
        Map<String, String> paramMap = new LinkedHashMap<>();
        if (BaseApplication.getClientUser().isLogin()) {
            token = EncryptUtil.EncryptToken(BaseApplication.getClientUser().getToken());
            userId = BaseApplication.getClientUser().getUserId();
        } else {
            token = "ANONYMOUS_TOKEN";
            userId = "0";
        }
        long timestamp = System.currentTimeMillis() / 1000;

        String appVersion = ManifestUtils.getVersionName();
        String version = ManifestUtils.getApiVersion() + "_" + ManifestUtils.getDeviceType() + "_" + appVersion + "_"
                + Build.VERSION.RELEASE + "_"
                + SPUtils.getSp(BaseApplication.getApplication(), "user_info_" + userId).getInt("0", 0) + "_"
                + ManifestUtils.getChannelName() + "_1";
        String deviceId = DeviceInfo.getIMEI() + getMacAddress();
        // Unlike the other builders, param is Base64-encoded first. Base64.DEFAULT wraps lines and
        // ends with a newline, so all newlines are stripped. The signature below covers this
        // encoded form, not the raw text.
        param = new String(Base64.encode(param.getBytes(), Base64.DEFAULT));
        param = param.replaceAll("\n", "");

        String str = urlPath + timestamp + userId + param + token;


        paramMap.put("time", "" + timestamp);
        paramMap.put("version", version);
        paramMap.put("uid", userId);
        paramMap.put("deviceid", deviceId);
        paramMap.put("param", param);
        // There is no try/catch here, so an exception while signing reaches the caller instead of
        // leaving a partial map.
        String signature = EncryptUtil.MD5EncryptStr(str);
        paramMap.put("signature", signature);

        return paramMap;
    }

    /**
     * 获取mac
     */
    public static String getMacAddress() {
        // Sources in order: the Wi-Fi manager, then the interface holding the first non-loopback
        // IPv4 address, then the interface named wlan0. Each fallback runs only when the previous
        // result is null or empty.
        String macSerial = getWifiMac(BaseApplication.getApplication());
        if (TextUtils.isEmpty(macSerial)) {
            macSerial = getMacFromIp();
            if (TextUtils.isEmpty(macSerial)) {
                macSerial = getMacFromNetwork();
            }
        }
        return macSerial;

    }

    private static String getWifiMac(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if ((wifiInfo == null) || (wifiInfo.getMacAddress() == null)) {
            return null;
        }
        // This exact literal is treated like no address, so getMacAddress moves on to the next
        // source.
        if ("02:00:00:00:00:00".equals(wifiInfo.getMacAddress().trim())) {
            return null;
        }
        return wifiInfo.getMacAddress().trim();
    }

    /**
     * 通过本机 IP 对应的网卡获取 mac
     */
    private static String getMacFromIp() {
        // A null from getIp means no usable address, and this method then returns null.
        InetAddress ia = getIp();
        if (ia != null) {
            try {
                byte[] macBytes = NetworkInterface.getByInetAddress(ia).getHardwareAddress();
                StringBuilder mac = new StringBuilder();
                // A null hardware address skips the loop and returns an empty string, which
                // getMacAddress also treats as missing.
                for (int i = 0; (macBytes != null) && (i < macBytes.length); i++) {
                    if (i != 0) {
                        mac.append(':');
                    }
                    // Masking with 0xFF turns negative bytes unsigned: (byte)0xFE is -2 and
                    // becomes 254, hex "fe". 0 + str is string concatenation that pads one-digit
                    // values, so 10 gives "0a". Everything is upper-cased at the end.
                    String str = Integer.toHexString(macBytes[i] & 0xFF);
                    mac.append(str.length() == 1 ? 0 + str : str);
                }
                return mac.toString().toUpperCase();
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取第一个非回环的 IPv4 地址
     */
    private static InetAddress getIp() {
        InetAddress inetAddress = null;
        try {
            // Interfaces are scanned in enumeration order. The result is the first address that is
            // not loopback and whose text has no ':', which excludes IPv6. It is null if nothing
            // matches or a SocketException occurs.
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces != null && networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                for (Enumeration<InetAddress> enumIpAddress = networkInterface.getInetAddresses(); enumIpAddress.hasMoreElements(); ) {
                    InetAddress inetAddress1 = enumIpAddress.nextElement();
                    if (!inetAddress1.isLoopbackAddress() && !inetAddress1.getHostAddress().contains(":")) {
                        inetAddress = inetAddress1;
                        break;
                    } else {
                        // Keeps inetAddress null until a match, so the outer loop breaks only once
                        // an address has been accepted.
                        inetAddress = null;
                    }
                }
                if (inetAddress != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return inetAddress;
    }

    private static String getMacFromNetwork() {
        // Returned unchanged if no interface is named wlan0, if wlan0 has no hardware address, or
        // if enumeration throws.
        String strMac = "02:00:00:00:00:0";
        try {
            List<NetworkInterface> networkInterfaceList = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface networkInterface : networkInterfaceList) {
                if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes == null) {
                        return strMac;
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // %02X prints each byte as two upper-case hex digits, giving negative
                        // bytes as their unsigned value; e.g. {0x0A, 0xFE} gives "0A:FE:", then
                        // the trailing colon is removed.
                        res1.append(String.format("%02X:", b));
                    }

                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    strMac = res1.toString();
                    break;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return strMac;
    }




    /**
     * Maps a server code to a toast or a forced logout by exact string comparison; null and
     * unlisted codes do nothing.
     */
    public static void getErrorMassage(Context context, String code) {
        if ("SN001".equals(code)) {
            ToastUtil.showToast( "服务器正在维护");
        } else if ("SN002".equals(code)) {
            ToastUtil.showToast( "请求超时");
        } else if ("SN003".equals(code)) {
            ToastUtil.showToast( "请更新版本");
        } else if ("SN004".equals(code)) {
            // Session codes SN004, SN005, SN006, SN008, SN010 and SN009 clear the stored user and
            // open the login route with backfrom=true; only SN009 shows a toast first.
            BaseApplication.getApplication().clearUserInfo();
            ARouter.getInstance().build("/loginfolder/UserLoginActivity")
                    .withBoolean("backfrom", true)
                    .navigation();
        } else if ("SN005".equals(code) || "SN006".equals(code)
                || "SN008".equals(code) || "SN010".equals(code)) {
            BaseApplication.getApplication().clearUserInfo();
            ARouter.getInstance().build("/loginfolder/UserLoginActivity")
                    .withBoolean("backfrom", true)
                    .navigation();
        } else if ("SN007".equals(code)) {
            ToastUtil.showToast( "服务器正在维护");
        } else if ("SN009".equals(code)) {
            ToastUtil.showToast( "您的帐号已在其他设备登录");
            BaseApplication.getApplication().clearUserInfo();
            ARouter.getInstance().build("/loginfolder/UserLoginActivity")
                    .withBoolean("backfrom", true)
                    .navigation();

        } else if ("SN011".equals(code)) {
            ToastUtil.showToast("当前用户被封禁");
        } else if ("SN012".equals(code)) {
            ToastUtil.showToast("用户名不存在");
        } else if ("SN013".equals(code)) {
            ToastUtil.showToast("该用户名已经被注册过了，重新想一个吧~");
        } else if ("SN014".equals(code)) {
            ToastUtil.showToast("用户名或密码错误");
        } else if ("SN015".equals(code)) {
            ToastUtil.showToast("验证码错误");
        } else if ("SN0016".equals(code)) {
            ToastUtil.showToast("提交的信息不存在");
        } else if ("SN017".equals(code)) {
            ToastUtil.showToast("这本书或章节不存在");
        } else if ("SN018".equals(code)) {
            ToastUtil.showToast("书籍信息不存在");
        } else if ("SN019".equals(code)) {
            ToastUtil.showToast("章节内容不存在");
        } else if ("SN020".equals(code)) {
            ToastUtil.showToast("上传失败");
        } else if ("SN080".equals(code)) {
            ToastUtil.showToast( "订单生成失败");
        } else if ("SN099".equals(code)) {
            ToastUtil.showToast( "服务器内部错误");
        } else if ("SN100".equals(code)) {
            ToastUtil.showToast("充值信息写入失败");
        } else if ("SN025".equals(code)) {
            ToastUtil.showToast("参数为空");
        } else if ("SN024".equals(code)) {
            ToastUtil.showToast("失败");
        } else if ("SN026".equals(code)) {
            ToastUtil.showToast("密码错误");
        } else if ("SN027".equals(code)) {
            ToastUtil.showToast("用户不存在");
        } else if ("SN028".equals(code)) {
            ToastUtil.showToast("用户昵称已存在");
        } else if ("SN029".equals(code)) {
            ToastUtil.showToast("新旧密码一致");
        } else if ("SN030".equals(code)) {
            ToastUtil.showToast("此平台登录正在维护中，请稍后再试！");
        } else if ("SN034".equals(code)) {
            ToastUtil.showToast("用户权限不足");
        } else if ("SN036".equals(code)) {
            ToastUtil.showToast("参数不符合规范");
        } else if ("SN037".equals(code)) {
            ToastUtil.showToast("手机号已注册噢～");
        } else if ("SN038".equals(code)) {
            ToastUtil.showToast("手机号未注册，先去注册一个吧～");
        } else if ("SN039".equals(code)) {
            ToastUtil.showToast("验证码在有效期内");
        }
    }

}
