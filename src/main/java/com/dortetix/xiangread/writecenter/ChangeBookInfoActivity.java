/*
 * Lets an author edit a book's cover, short introduction, long introduction, role description and
 * finished state, then submits the changes to the server. The book arrives as a serialized "book"
 * extra. Each row opens another screen with startActivityForResult, and onActivityResult copies
 * the returned value into a field and its TextView. A new cover goes through camera or gallery,
 * then crop, then setPicToView, which saves it locally and sets changeIcon. On send, editBook runs
 * directly, or aliyPost first uploads the cover and then triggers editBook through mHandler.
 */
package com.dortetix.xiangread.writecenter;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.library.permission.OnRequestPermissionCallback;
import com.dortetix.xiangread.library.permission.PermissionRationale;
import com.dortetix.xiangread.library.permission.XPermission;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.writecenter.entity.BookInfo;
import com.bumptech.glide.Glide;
import com.lib.basicframwork.utils.CommonUtil;
import com.lib.basicframwork.utils.OssUtil;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ChangeBookInfoActivity extends BaseActivity implements View.OnClickListener {
	public static final int MODIFY_BOOK_BG = 3;
	private Intent intent;
	/**
	 * Working copies of the editable texts; editBook sends these, not the values stored in book.
	 */
	public String description;
	public String shortDescription;
	public String roledesc;
	/**
	 * Starts at 0 and is only changed by the state screen's result; editBook forces it to 1 when
	 * the loaded book is already finished.
	 */
	public int isfinish;
	public String icon;
	/**
	 * Cropped cover written by setPicToView; aliyPost uploads this file.
	 */
	private File localPhoto;
	private String onlineFileName;
	/**
	 * Set by setPicToView; decides in onClick whether the send button uploads the cover before
	 * editBook.
	 */
	private boolean changeIcon;
	/**
	 * Cover name sent by editBook; null is turned into "" there, so a request without a new cover
	 * sends an empty name.
	 */
	private String bookIcon;
	private BookInfo book;
	private PopupWindow photoPopup;
	/**
	 * Camera output file, created lazily on the first capture and deleted by setPicToView once a
	 * crop succeeds.
	 */
	private File tempPhotoFile;
	/**
	 * Static and shared, so each initData replaces it with a handler pointing at the newest
	 * activity.
	 */
	private static MyHandler mHandler;
	@BindView(R.id.common_title)
	View titleBar;
	@BindView(R.id.title_text)
	TextView title;
	@BindView(R.id.title_left_iv)
	ImageView back;
	@BindView(R.id.long_introduction_tv)
	TextView longTv;
	@BindView(R.id.short_introduction_tv)
	TextView shortTv;
	@BindView(R.id.isfinish)
	TextView isfinishTv;
	@BindView(R.id.roledesc_tv)
	TextView roledescTv;
	@BindView(R.id.book_bg)
	ImageView bookBg;
	@BindView(R.id.book_name)
	TextView bookName;

	/**
	 * Holds the activity only weakly so a queued message does not keep it alive. It runs upload
	 * results on the looper of the thread that created it: what 0 continues with editBook, and
	 * what 1 ends the progress dialog with a failure toast.
	 */
	private static class MyHandler extends Handler {
		WeakReference<ChangeBookInfoActivity> weakReference;

		MyHandler(ChangeBookInfoActivity activity) {
			this.weakReference = new WeakReference<ChangeBookInfoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ChangeBookInfoActivity activity = this.weakReference.get();
			switch (msg.what) {
			case 0:
				activity.editBook();
				break;
			case 1:
				activity.hideProgress();
				ToastUtil.showToast("信息修改失败");
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void initData() {
		// Created with no looper argument, so it posts to the thread running initData; the upload
		// callback relies on this to reach editBook.
		mHandler = new MyHandler(this);
		titleBar.setBackgroundColor(theme.color);
		if (theme.themeid == 0) {
			back.setImageResource(R.drawable.back_gray);
			title.setTextColor(Color.parseColor("#8a8a8a"));
		} else {
			back.setImageResource(R.drawable.back_white);
			title.setTextColor(Color.WHITE);
		}
		// If the extra is missing, book stays null and no view is filled, yet onClick and editBook
		// read book without a check.
		book = (BookInfo) getIntent().getSerializableExtra("book");
		if (book != null) {
			icon = book.image;
			description = book.description;
			shortDescription = book.shortDescription;
			roledesc = book.roledesc;
			bookName.setText(book.title);
			Glide.with(mContext).load(book.image).placeholder(R.drawable.default_book_cover).into(bookBg);
			title.setText("修改作品信息");
			longTv.setText(book.description);
			shortTv.setText(book.shortDescription);
			roledescTv.setText(book.roledesc);
			// Any value other than 1 is shown as serializing.
			if (book.isfinish != 1) {
				isfinishTv.setText("连载中");
			} else {
				isfinishTv.setText("已完结");
			}
		}
	}

	@Override
	public void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		findViewById(R.id.send).setOnClickListener(this);
		findViewById(R.id.change_state).setOnClickListener(this);
		findViewById(R.id.short_introduction).setOnClickListener(this);
		findViewById(R.id.long_introduction).setOnClickListener(this);
		findViewById(R.id.icon).setOnClickListener(this);
		findViewById(R.id.roledesc_ll).setOnClickListener(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.write_change_book_info;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 1 state, 2 short, 3 long and 4 role text, 5 camera, 6 gallery, 7 crop.
		switch (requestCode) {
		case 1:
			if (data != null) {
				// Defaults to 0 when the extra is absent.
				isfinish = data.getIntExtra("isfinish", 0);
				if (isfinish == 1) {
					isfinishTv.setText("已完结");
				} else {
					isfinishTv.setText("连载中");
				}
			}
			break;
		case 2:
			if (data != null) {
				String str = data.getStringExtra("str");
				// An empty short or long introduction is ignored, keeping the previous text.
				if (!str.isEmpty()) {
					shortDescription = str;
					shortTv.setText(shortDescription);
				}
			}
			break;
		case 3:
			if (data != null) {
				String str = data.getStringExtra("str");
				if (!str.isEmpty()) {
					description = str;
					longTv.setText(description);
				}
			}
			break;
		case 4:
			if (data != null) {
				String str = data.getStringExtra("str");
				// Unlike codes 2 and 3, an empty role description is accepted and replaces the old
				// one.
				roledesc = str;
				roledescTv.setText(roledesc);
			}
			break;
		case 5:
			// The camera writes into tempPhotoFile and returns no data, so only resultCode shows
			// success.
			if (resultCode == RESULT_OK) {
				startPhotoZoom(CommonUtil.getImageContentUri(mContext, tempPhotoFile));
			}
			break;
		case 6:
			// The gallery returns the chosen image's URI as the intent data.
			if (data != null)
				startPhotoZoom(data.getData());
			break;
		case 7:
			// Runs even when cropping is cancelled; setPicToView returns early if no decodable
			// image is at the zoom path.
			setPicToView();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示更换图片的pop
	 */
	private void showChangePicPop() {
		View pop = View.inflate(mContext, R.layout.photo_popup, null);
		// A new popup is built on every call; the empty background together with outside touch
		// lets a tap outside dismiss it.
		photoPopup = new PopupWindow(pop, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		photoPopup.setAnimationStyle(R.style.pop_anim_style);
		photoPopup.setBackgroundDrawable(new ColorDrawable());
		photoPopup.setOutsideTouchable(true);
		photoPopup.setFocusable(true);
		photoPopup.showAtLocation(roledescTv, Gravity.BOTTOM, 0, 0);
		// Dims the window while the popup shows; the dismiss listener restores alpha 1.
		SystemUtils.setAlpha(mContext, 0.6f);
		TextView cancle = (TextView) pop.findViewById(R.id.cancle);
		TextView picture = (TextView) pop.findViewById(R.id.picture);
		TextView photograph = (TextView) pop.findViewById(R.id.photograph);
		photograph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photoPopup.dismiss();
				XPermission.with(mContext).setRationaleAskAgain(mContext.getString(R.string.app_name) + "需要相机权限，用于拍照。")
						.setRationaleNeverAskAgain(mContext.getString(R.string.app_name) + "需要相机权限，用于拍照。" + PermissionRationale.SET)
						.setOnRequestPermissionCallback(new OnRequestPermissionCallback() {
							@Override
							public void onGranted(int requestCode, String perName) {
								// The same temp file is reused for later captures until
								// setPicToView deletes it.
								if (tempPhotoFile == null) {
									tempPhotoFile = new File(X5Read.getConfig().getTempPhotoPath());
								}
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								intent.addCategory(Intent.CATEGORY_DEFAULT);
								if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
									intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
									Uri uri = FileProvider.getUriForFile(mContext, getPackageName() + ".fileprovider",
											tempPhotoFile);
									intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
								} else {
									intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhotoFile));
								}
								startActivityForResult(intent, 5);
							}

							@Override
							public void onDenied(int requestCode, String perName) {
								// On denial, shows the rationale set above.
								XPermission.showRationale();
							}
						}).request(Manifest.permission.CAMERA);
			}
		});
		picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photoPopup.dismiss();
				Intent picture = new Intent(Intent.ACTION_PICK, null);
				picture.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(picture, 6);
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photoPopup.dismiss();
			}
		});
		// Every option calls dismiss first, so this listener always restores the window alpha.
		photoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				SystemUtils.setAlpha(mContext, 1f);
			}
		});
	}

	public void startPhotoZoom(Uri uri) {

		// Asks a crop activity for a 3:4 crop scaled to 300 by 400, written as JPEG to the zoom
		// path instead of being returned in the intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + new File(X5Read.getConfig().getZoomPhotoPath()).getAbsolutePath()));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 4);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 400);
		startActivityForResult(intent, 7);
	}

	private void setPicToView() {
		// A null bitmap means the crop produced nothing usable, so no state is changed.
		Bitmap photo = BitmapFactory.decodeFile(X5Read.getConfig().getZoomPhotoPath());
		if (photo == null) {
			return;
		}
		// The bitmap is already in memory, so both intermediate files can go.
		new File(X5Read.getConfig().getZoomPhotoPath()).delete();
		if (tempPhotoFile != null && tempPhotoFile.exists()) {
			tempPhotoFile.delete();
			tempPhotoFile = null;
			System.gc();
		}
		bookBg.setImageBitmap(photo);
		// Saved per book under its articleid, so aliyPost uploads the file that belongs to this
		// book.
		localPhoto = new File(X5Read.getConfig().getBookIconPath(book.articleid));
		CommonUtil.saveBitmap2File(photo, localPhoto);
		changeIcon = true;
	}

	private void aliyPost() {
		showProgress("修改信息中...");
		// Fresh remote name per upload; kept in a field so the success callback can derive
		// bookIcon.
		onlineFileName = OssUtil.getOssPath(3);
		OssUtil.with(mContext).post(localPhoto.getAbsolutePath(), onlineFileName, new OssUtil.OssCallback() {
			@Override
			public void success(String url) {
				if (onlineFileName != null && !onlineFileName.equals("")) {
					// The server expects the name without the folder prefix, e.g.
					// "upload/images/a.jpg" becomes "a.jpg".
					bookIcon = onlineFileName.replace("upload/images/", "");
					mHandler.sendEmptyMessage(0);
				} else {
					bookIcon = "";
				}
			}

			@Override
			public void fail() {
				mHandler.sendEmptyMessage(1);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Status 5 blocks every action on this screen, including send.
		if (book.status == 5) {
			ToastUtil.showToast("退稿作品，不能修改！");
			return;
		}
		switch (v.getId()) {
		case R.id.send:
			// Without a new cover there is nothing to upload, so the request is sent at once.
			if (!changeIcon) {
				showProgress("修改信息中...");
				editBook();
			} else {
				aliyPost();
			}
			break;
		case R.id.change_state:
			// A finished book cannot go back to serializing, so the state screen only opens for
			// unfinished books.
			if (book.isfinish != 1) {
				intent = new Intent(ChangeBookInfoActivity.this, ChangeBookStateActivity.class);
				intent.putExtra("isfinish", isfinish);
				startActivityForResult(intent, 1);
			} else {
				ToastUtil.showToast("以完结作品，不能修改状态！");
			}
			break;
		case R.id.short_introduction:
			intent = new Intent(ChangeBookInfoActivity.this, ChangeIntroductionActivity.class);
			// The "from" values 0, 1 and 2 tell the introduction screen which text it edits and
			// pair with request codes 2, 3 and 4.
			intent.putExtra("from", 0);
			intent.putExtra("shortDescription", shortDescription);
			startActivityForResult(intent, 2);
			break;
		case R.id.long_introduction:
			intent = new Intent(ChangeBookInfoActivity.this, ChangeIntroductionActivity.class);
			intent.putExtra("from", 1);
			intent.putExtra("description", description);
			startActivityForResult(intent, 3);
			break;
		case R.id.roledesc_ll:
			intent = new Intent(ChangeBookInfoActivity.this, ChangeIntroductionActivity.class);
			intent.putExtra("from", 2);
			intent.putExtra("roledesc", roledesc);
			startActivityForResult(intent, 4);
			break;
		case R.id.icon:
			// this device model opens the gallery directly instead of the photo popup
			if ("2014811".equals(Build.MODEL)) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 6);
			} else {
				showChangePicPop();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 修改书籍
	 */
	private void editBook() {
		// The stored user id must be numeric, or parseInt throws before any request is made.
		int userId = Integer.parseInt(X5Read.getClientUser().getUserId());
		if (bookIcon == null) {
			bookIcon = "";
		}
		// Keeps a finished book finished whatever isfinish holds.
		if (book.isfinish == 1) {
			isfinish = 1;
		}
		RequestInterface.editBook(userId, book.articleid, bookIcon, description, shortDescription, roledesc, isfinish,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						hideProgress();
						String serverNo = CommonJsonUtil.getString(response, "ServerNo");
						// Only "SN000" carries ResultData; any other code is handed to NetUtil for
						// its error message.
						if ("SN000".equals(serverNo)) {
							JSONObject resultData = CommonJsonUtil.getJSONObject(response, "ResultData");
							int status = CommonJsonUtil.getInt(resultData, "status");
							String msg = CommonJsonUtil.getString(resultData, "msg");
							ToastUtil.showToast(msg);
							// Status 1 means saved: the local book is updated and the server's
							// copy is broadcast, read mostly from bookInfo, where the short
							// introduction is under "sort_description".
							if (status == 1) {
								book.image = icon;
								book.description = description;
								book.shortDescription = shortDescription;
								book.roledesc = roledesc;
								JSONObject jsonObject = CommonJsonUtil.getJSONObject(resultData, "bookInfo");
								BookInfo bookInfo = new BookInfo();
								bookInfo.articleid = CommonJsonUtil.getInt(jsonObject, "articleid");
								bookInfo.isfinish = CommonJsonUtil.getInt(jsonObject, "isfinish");
								bookInfo.wordtotal = CommonJsonUtil.getInt(jsonObject, "wordtotal");
								bookInfo.isvip = CommonJsonUtil.getInt(jsonObject, "isvip");
								bookInfo.status = CommonJsonUtil.getInt(jsonObject, "status");
								bookInfo.title = CommonJsonUtil.getString(jsonObject, "title");
								bookInfo.image = CommonJsonUtil.getString(jsonObject, "image");
								bookInfo.description = CommonJsonUtil.getString(jsonObject, "description");
								bookInfo.shortDescription = CommonJsonUtil.getString(jsonObject, "sort_description");
								bookInfo.roledesc = CommonJsonUtil.getString(jsonObject, "roledesc");

								Intent intent = new Intent("com.lib.basicframwork.writebooklistactivity.receive");
								intent.putExtra("newBook", bookInfo);
								mContext.sendBroadcast(intent);
							}
						} else {
							NetUtil.getErrorMassage(mContext, serverNo);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideProgress();
						ToastUtil.showToast("信息修改失败！");
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Drops pending upload messages so none reach the activity after it is destroyed; also
		// cancels queued requests tagged "editBook".
		mHandler.removeCallbacksAndMessages(null);
		X5Read.getRequestQuene().cancelAll("editBook");
		super.onDestroy();
	}
}
