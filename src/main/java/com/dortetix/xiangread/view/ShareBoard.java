/*
 * Shows a bottom popup of share targets and then shares a web link through the social share
 * library. Choosing a platform records a channel code and platform, dismisses the popup, shows a
 * progress alert, and starts two things at once: a request for server share content and a message
 * delayed by 1100 ms that runs the actual share. A server reply that arrives in time replaces the
 * link, title, description and thumbnail built from the constructor's bundle. After a successful
 * share the channel is reported to the server and a returned money value is saved for the current
 * user before the optional success callback runs.
 */
package com.dortetix.xiangread.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.android.volley.Response;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.lib.basicframwork.utils.SPUtils;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.RequestInterface;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONObject;

public class ShareBoard extends PopupWindow implements View.OnClickListener {

	private Context ctx;
	private int type;
	private String themeid;
	private View parent;
	private UMWeb mUmWeb;
	private ProgressAlert alert;

	private ShareSuccessCallBack mShareSuccessCallBack;
	/**
	 * Numeric code for the chosen platform, set in onClick and sent with both the share-info
	 * request and the share report.
	 */
	private int channel;
	private SHARE_MEDIA platform;
	/**
	 * Time the delayed share was scheduled, compared against the share-info reply time to decide
	 * whether that reply may still change mUmWeb.
	 */
	private long start;
	
	/**
	 * Bundle description kept as a fallback when the server's share info has an empty desc.
	 */
	private final String text;

	/**
	 * Runs on the thread that constructs the board; the single delayed message sent by
	 * performShare closes the progress alert and starts the share with whatever mUmWeb holds at
	 * that moment.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (alert != null) {
				alert.dismiss();
				alert = null;
			}

			new ShareAction((Activity) ctx)
			.setPlatform(platform)
			.withMedia(mUmWeb)
			.setCallback(mUMShareListener)
			.share();
		}
	};

	/**
	 * The bundle must be non-null; it supplies the link ("url"), "title", "text", an optional
	 * "image" URL and the "id" sent to the server.
	 */
	public ShareBoard(Context context, int type, Bundle bundle, View parent) {
		super();
		this.ctx = context;
		this.type = type;
		this.parent = parent;
		View view = LayoutInflater.from(context).inflate(R.layout.layout_share_pop, null);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.pop_anim_style);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable());

		view.findViewById(R.id.txt_sina).setOnClickListener(this);
		view.findViewById(R.id.txt_weixin).setOnClickListener(this);
		view.findViewById(R.id.txt_weixin_circle).setOnClickListener(this);
		view.findViewById(R.id.txt_qzone).setOnClickListener(this);
		view.findViewById(R.id.txt_qq).setOnClickListener(this);
		view.findViewById(R.id.txt_copy_link).setOnClickListener(this);
		view.findViewById(R.id.txt_cancel).setOnClickListener(this);
		
		// Defaults to "0" when the bundle has no id.
		themeid = bundle.getString("id", "0");
		mUmWeb = new UMWeb(bundle.getString("url"));
		mUmWeb.setTitle(bundle.getString("title"));
		text = bundle.getString("text");
		mUmWeb.setDescription(text);
		// With no image URL the app launcher icon is used as the thumbnail.
		UMImage thumb = bundle.getString("image") == null ? new UMImage(context, R.drawable.ic_launcher) : new UMImage(context, bundle.getString("image"));
		mUmWeb.setThumb(thumb);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_cancel:
			dismiss();
			break;

		case R.id.txt_copy_link:
			dismiss();
			ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the link of the current mUmWeb, which is the server's link if an earlier
			// share attempt replaced it.
			ClipData mClipData = ClipData.newPlainText(null, mUmWeb.toUrl());
			cm.setPrimaryClip(mClipData);
			ToastUtil.showToast("复制成功");
			break;

		case R.id.txt_qq:
			// Channel codes here: 1 Sina, 2 WeChat, 3 WeChat moments, 4 Qzone, 5 QQ.
			channel = 5;
			platform = SHARE_MEDIA.QQ;
			performShare();
			break;

		case R.id.txt_qzone:
			channel = 4;
			platform = SHARE_MEDIA.QZONE;
			performShare();
			break;

		case R.id.txt_sina:
			channel = 1;
			platform = SHARE_MEDIA.SINA;
			performShare();
			break;

		case R.id.txt_weixin:
			channel = 2;
			platform = SHARE_MEDIA.WEIXIN;
			performShare();
			break;

		case R.id.txt_weixin_circle:
			channel = 3;
			platform = SHARE_MEDIA.WEIXIN_CIRCLE;
			performShare();
			break;
		}
	}

	/**
	 * Dismisses the popup first, which also restores the window alpha, before the progress alert
	 * appears.
	 */
	private void performShare() {
		dismiss();

		// Only the platforms tested below show a message.
		alert = new ProgressAlert(ctx);
		if (platform == null) {
			alert.show("应用跳转中...", false);
		} else if (platform == SHARE_MEDIA.SINA) {
			alert.show("正在打开微博...", false);
		} else if (platform == SHARE_MEDIA.WEIXIN) {
			alert.show("正在打开微信...", true);
		} else if (platform == SHARE_MEDIA.QQ) {
			alert.show("正在打开QQ...", false);
		}
		start = System.currentTimeMillis();
		// Example: scheduled at t=0, the share runs at t=1100; a reply at t=900 updates mUmWeb, a
		// reply at t=1050 is ignored, keeping a margin before the share reads mUmWeb.
		handler.sendEmptyMessageDelayed(0, 1100);

		RequestInterface.getShareInfo(type, themeid, "0", channel,
				new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				long end = System.currentTimeMillis();
				// Server share info is only applied if it arrives before the delayed share starts
				if (end - start < 1000 && CommonJsonUtil.getString(
						json, "ServerNo").equals("SN000")) {
					JSONObject jsonData = CommonJsonUtil
							.getJSONObject(json,
									"ResultData");
					if (CommonJsonUtil.getInt(jsonData, "status") == 1) {
						String url = CommonJsonUtil
								.getString(jsonData, "url");
						String title = CommonJsonUtil
								.getString(jsonData, "title");
						String desc = CommonJsonUtil.getString(jsonData,
								"desc");
						String image = CommonJsonUtil
								.getString(jsonData, "image");
						// Without a server url the bundle's link, title, text and thumbnail are
						// kept as they are.
						if (!TextUtils.isEmpty(url)) {
							mUmWeb = new UMWeb(url);
							mUmWeb.setTitle(title);
							// An empty server description falls back to the bundle text.
							if (TextUtils.isEmpty(desc)) {
								desc = text;
							}
							mUmWeb.setDescription(desc);
							mUmWeb.setThumb(new UMImage(ctx, image));
						}
					}
				}
			}
		}, null);
	}

	/**
	 * Dims the host window to 0.8 alpha; the overridden dismiss sets it back to 1.0.
	 */
	public void show() {
		SystemUtils.setAlpha(ctx, 0.8f);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	private UMShareListener mUMShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			if (alert != null) {
				alert.dismiss();
				alert = null;
			}
			ToastUtil.showToast("分享成功");

			// The report runs only on a successful result, not on error or cancel.
			shareUpload();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			if (alert != null) {
				alert.dismiss();
				alert = null;
			}
			ToastUtil.showToast("分享失败");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			if (alert != null) {
				alert.dismiss();
				alert = null;
			}
			ToastUtil.showToast("分享取消");
		}
	};

	/**
	 * Reports the finished share with the link actually shared. Only status 2 in a SN000 reply
	 * saves the returned money, refreshes the app's money object and fires the callback.
	 */
	private void shareUpload() {
		RequestInterface.shareUpload(themeid, type, channel,
				mUmWeb.toUrl(), 1, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				if (CommonJsonUtil.getString(json, "ServerNo")
						.equals("SN000")) {
					JSONObject jsonData = CommonJsonUtil
							.getJSONObject(json,
									"ResultData");
					if (CommonJsonUtil.getInt(jsonData, "status") == 2) {
						int money = CommonJsonUtil.getInt(jsonData,
								"money");
						// Stored as a string under "money" in the preferences file "user_info_"
						// plus the current user id, so each user keeps a separate value.
						SPUtils.put(
								SPUtils.getSp(
										ctx,
										"user_info_"
												+ X5Read.getClientUser()
														.getUserId()),
								"money", "" + money);

						X5Read.getApplication().getOMoney()
						.update();

						if (mShareSuccessCallBack != null) {
							mShareSuccessCallBack.onSuccess();
						}
					}
				}
			}
		}, null);
	}

	public void setShareSuccessCallBack(ShareSuccessCallBack back) {
		this.mShareSuccessCallBack = back;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		SystemUtils.setAlpha(ctx, 1.0f);
	}

	public interface ShareSuccessCallBack {
		void onSuccess();
	}
}
