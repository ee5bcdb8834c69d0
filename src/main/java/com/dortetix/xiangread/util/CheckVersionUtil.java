/*
 * Fetches server configuration and update information over Volley and, when the server reports a
 * newer version, shows a dialog that passes the download URL to UpdateManager. getSystemParameter
 * stores the chapter cache count and chapter price in the app config. checkUpdate reuses the
 * fields cached by an earlier requestUpdate response and requests again only while the download
 * URL or description is null. The context must be an Activity, because the constructor casts it.
 * Progress hiding and some toasts apply only when that activity is UserCenterSetActivity.
 */
package com.dortetix.xiangread.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.newread.other.util.CustomDialog;
import com.dortetix.xiangread.usercenter.UserCenterSetActivity;
import com.lib.basicframwork.utils.ManifestUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.utils.UpdateManager;
import com.lib.basicframwork.volleynet.RequestInterface;

import org.json.JSONObject;

//版本升级
public class CheckVersionUtil {
	private String newVersion; //更新版本
	private boolean updateFlag; //更新标记
	private String downloadurl ;//下载的URL
	private String decription;//更新描述
	private boolean froceflag;//强制性更新标记
	private Context mContext ;
	private View parentView;
	private Activity act;
	public CheckVersionUtil(Context context, View parentView) {
		this.mContext = context;
		this.parentView = parentView;
		// Throws ClassCastException if the context is not an Activity.
		act = (Activity) mContext;
	}
	public void getSystemParameter(){
		RequestInterface.systemParameter(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				String serverNo = CommonJsonUtil.getString(response, "ServerNo");
				// Only the SN000 status counts as success; any other response, and any error,
				// leaves the config unchanged.
				if (serverNo.equals("SN000")) {
					JSONObject result = CommonJsonUtil.getJSONObject(response, "ResultData");
					String cacheNum = CommonJsonUtil.getString(result, "chapterCacheNum");
					String price = CommonJsonUtil.getString(result, "chapterPrice");
					// Empty values are skipped; a non-numeric value makes parseInt throw.
					if (!cacheNum.isEmpty()) {
						X5Read.getConfig().putNumber(Integer.parseInt(cacheNum));
					}
					if (!price.isEmpty()) {
						X5Read.getConfig().putChapterPrices(Integer.parseInt(price));
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	
	
    public void checkUpdate(int num) {
		// Null fields mean no successful response is cached yet, or the settings screen cleared
		// downloadurl after an error; otherwise updateFlag is reused with no network call.
		if (downloadurl ==null ||decription == null) {  //尚未获取更新信息
			requestUpdate(num);
		}
		else { //数据不为空
    		mHideProgress();
			if (updateFlag) { //更新
				showUpdateDialog("版本更新", decription);
			}else {
				// With num 0 the already-latest toast is suppressed.
				if (num !=0) {
	        		ToastUtil.showToast("已经是最新版本啦");
				}
			}
		}
	
	}

    private UpdateManager updateManager;
	//检查版本升级
	public void requestUpdate(final int num) {
		//版本检查
		RequestInterface.checkUpdate(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				String serverNo = CommonJsonUtil.getString(response, "ServerNo");
				if ("SN000".equals(serverNo)) {
					JSONObject result = CommonJsonUtil.getJSONObject(response, "ResultData");
					newVersion = CommonJsonUtil.getString(result, "nextversion");
					
					downloadurl = CommonJsonUtil.getString(result, "downloadurl");
					decription = CommonJsonUtil.getString(result, "description");
					Integer forceFlag = CommonJsonUtil.getInt(result, "forceflag");
					// Only the value 1 marks a forced update; any other value clears the flag.
					if (forceFlag==1) { //强制性更新
						froceflag = true;
					}else {
						froceflag = false;
					}
					// An empty version or URL is treated as no update; then only
					// UserCenterSetActivity gets the up-to-date toast, whatever num is.
					if (!newVersion.isEmpty()&&!downloadurl.isEmpty()) { //数据不为空
		        		String localversion = ManifestUtils.getVersionName();
		        		// For example, server version 1.2.10 against local 1.2.9 sets updateFlag
		        		// to true.
		        		updateFlag = compareVersion(newVersion, localversion);
		        		if (updateFlag) { //更新
		        			showUpdateDialog("版本更新", decription);
		        		}else {
		        			if (num !=0) {
				        		ToastUtil.showToast("已经是最新版本啦");
							}
						}
					}else {
						if (act instanceof UserCenterSetActivity) { //是检查版本更新
							ToastUtil.showToast("已经是最新版本啦");
						}
					}
	        		mHideProgress();
				} else {
					mHideProgress();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) { 
				// Only on UserCenterSetActivity does a failure clear downloadurl, so the next
				// checkUpdate requests again; elsewhere the error passes without notice.
				if (act instanceof UserCenterSetActivity) { //是检查版本更新
	        		downloadurl = null;
					mHideProgress();
					ToastUtil.showToast("网络异常，请重试");
				}
			}
		});
	}
	
	//版本更新
	public void showUpdateDialog(String title,String msg){
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Created on confirm, so it receives the download URL stored by the latest
				// response.
				updateManager = new UpdateManager(mContext, parentView,downloadurl);
				
				updateManager.showDownloadDialog(true);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// For a forced update the cancel button leaves the dialog open and only shows a
				// toast.
				if (!froceflag) {
					dialog.dismiss();
				}else {
					ToastUtil.showToast("小主我们有更新呦，赶紧更新吧！");
				}
			}
		});
        // A finishing activity gets no dialog, since showing one needs a live window.
        if (!act.isFinishing()) {
            builder.create().show();
        }
	}
	
	/*检查版本*/
	public boolean compareVersion(String newVersion, String curVersion) {
		String versionName1 = newVersion;
		String versionName2 = curVersion;
		// split takes a regex, so the dot must be escaped.
		String[] ver1 = versionName1.split("\\.");
		String[] ver2 = versionName2.split("\\.");
		// Starts true so that a non-numeric part, such as 1.0-beta, throws during parsing and
		// reports an update.
		boolean flag = true;
		try {
			boolean newer = false;
			// Missing parts count as 0: 1.2 against 1.2.0 is equal and returns false, while 1.3
			// against 1.2.9 stops at the second part and returns true.
			for (int i = 0; i < Math.max(ver1.length, ver2.length); i++) {
				int v1 = i < ver1.length ? Integer.parseInt(ver1[i]) : 0;
				int v2 = i < ver2.length ? Integer.parseInt(ver2[i]) : 0;
				if (v1 != v2) {
					newer = v1 > v2;
					break;
				}
			}
			flag = newer;
		} catch (NumberFormatException e) {
			// 版本号无法解析时按需要更新处理
		}
		return flag;
	}
	
	/**
	 * 隐藏进度条
	 */
	public void mHideProgress() {
		// Only UserCenterSetActivity is handled; for any other activity this does nothing.
		if (act instanceof UserCenterSetActivity) { //是检查版本更新
			((UserCenterSetActivity)act).hideProgress();
		}
	}
}
