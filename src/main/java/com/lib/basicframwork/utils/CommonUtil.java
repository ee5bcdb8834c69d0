/*
 * Static helpers shared across the app: click debouncing, space trimming, a small JSON file cache
 * in the external cache directory, and gallery and download-folder image handling. It also covers
 * bitmap composition, keyboard, loading-indicator and pull-to-refresh helpers, and recursive file
 * deletion. The JSON helpers share one folder: writeJson overwrites a file that readJson parses
 * back, deleteJson removes one by name and clearJson removes a fixed set. savePic2Disk, getLastPic
 * and getPicPath share the downloads folder, and saved images go through saveBitmap2File and then
 * MediaScanner. The only mutable state is lastClickTime, shared by both isClickable overloads.
 */
package com.lib.basicframwork.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.lib.basicframwork.BaseApplication;
import com.lib.basicframwork.DownloadBitmapByGlide;
import com.lib.basicframwork.R;
import com.lib.basicframwork.SizeImage;
import com.lib.basicframwork.pulltorefresh.PullToRefreshBase;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;
import com.lib.basicframwork.pulltorefresh.PullToRefreshScrollView;
import com.lib.basicframwork.task.Task;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 通用工具类
 * 
 */

public class CommonUtil {

	/**
	 * Time in ms of the last accepted click; shared by both isClickable overloads, so a click
	 * accepted by one blocks the other.
	 */
	private static long lastClickTime;
	/**
	 * Default debounce window in milliseconds.
	 */
	public static final int SPACE_TIME = 800;

	/**
	 * Returns false while fewer than SPACE_TIME ms have passed since the last accepted click; a
	 * rejected call does not move lastClickTime. Example: accepted at 1000, a call at 1500 gives
	 * 500 < 800 and returns false; a call at 1900 gives 900, returns true and becomes the new
	 * reference.
	 */
	public static boolean isClickable() {
		long curr_time = System.currentTimeMillis();
		long interval = curr_time - lastClickTime;
		// An interval of 0 (same millisecond) or below 0 (clock set back) is not treated as a
		// repeat, so the click passes.
		if (0 < interval && interval < SPACE_TIME) {
			return false;
		}
		lastClickTime = curr_time;
		return true;
	}

	/**
	 * Same rule as isClickable(), with a window in ms chosen by the caller.
	 */
	public static boolean isClickable(int time) {
		long curr_time = System.currentTimeMillis();
		long interval = curr_time - lastClickTime;
		if (0 < interval && interval < time) {
			return false;
		}
		lastClickTime = curr_time;
		return true;
	}

	public static void clearGlide(final Context ctx) {
		Glide.get(ctx).clearMemory();
		BaseApplication.getTaskManager().addTask(new Task("clearDiskCache") {
			@Override
			protected void doTask() {
				Glide.get(ctx).clearDiskCache();
			}
		});
	}

	public static String trimEnd(String in) {
		if (TextUtils.isEmpty(in)) {
			return "";
		}
		if (in.endsWith("　") || in.endsWith(" ")) {
			return trimEnd(in.substring(0, in.length() - 1));
		}
		return in;
	}

	/**
	 * Removes every ASCII and ideographic space anywhere in the string; null or empty gives an
	 * empty string. replaceAll takes a regex, but a single space matches only itself.
	 */
	public static String delAllSpace(String in) {
		if (TextUtils.isEmpty(in))
			return "";
		if (in.contains("　"))
			in = in.replaceAll("　", "");
		if (in.contains(" "))
			in = in.replaceAll(" ", "");
		return in;
	}

	/**
	 * Removes line feeds only; carriage returns stay. Null or empty gives an empty string.
	 */
	public static String delAllEnter(String in) {
		if (TextUtils.isEmpty(in))
			return "";
		if (in.contains("\n"))
			in = in.replaceAll("\n", "");
		return in;
	}

	/**
	 * True for null, for empty, or for a string made only of line feeds.
	 */
	public static boolean allIsEnter(String in) {
		String tmp = delAllEnter(in);
		return TextUtils.isEmpty(tmp) ? true : false;
	}

	/**
	 * 数据加载完毕
	 */
	public static void overMax(Context ctx, final PullToRefreshListView lv, PullToRefreshBase.Mode mode) {
		// Shows the no-more-data toast, then ends the refresh on a later pass of the message queue
		// instead of inside this call.
		ToastUtil.showToast("没有更多数据");
		// new Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one, normally the main thread.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				lv.onRefreshComplete();
			}
		});
	}

	/**
	 * Same as the list version, for a pull-to-refresh scroll view.
	 */
	public static void overMax(Context ctx, final PullToRefreshScrollView sv, PullToRefreshBase.Mode mode) {
		ToastUtil.showToast("没有更多数据");
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				sv.onRefreshComplete();
			}
		});
	}

	/**
	 * 写入JOSN缓存文件
	 */
	public static void writeJson(Context ctx, String j, String name) {
		// Entries live in <external cache>/json/<name>; mkdir creates only this one level.
		String pPath = ctx.getExternalCacheDir() + "/json";
		File p = new File(pPath);
		if (!p.exists()) {
			p.mkdir();
		}
		String openPath = pPath + "/" + name;
		File file = new File(openPath);
		try {
			// append=false truncates, so each write replaces the whole entry. getBytes uses the
			// platform default charset, the same one readJson decodes with.
			FileOutputStream out = new FileOutputStream(file, false);
			try {
				out.write(j.getBytes());
			} finally {
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取json文件
	 */
	public static JSONObject readJson(Context ctx, String name) {
		// Returns the parsed object, or null when the file is absent, cannot be read, or does not
		// hold a JSON object (a top-level array also fails).
		String pPath = ctx.getExternalCacheDir() + "/json/" + name;
		File file = new File(pPath);
		if (file.exists()) {
			int bufSize = 1024;
			byte[] buffer = new byte[bufSize];
			String json = null;
			JSONObject result = null;
			try {
				FileInputStream is = new FileInputStream(file);
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				try {
					int len;
					// Copies the file in 1 KB chunks into memory, so the whole file is held at
					// once before decoding.
					while ((len = is.read(buffer)) != -1) {
						os.write(buffer, 0, len);
					}
					json = new String(os.toByteArray());
					result = new JSONObject(json);
				} finally {
					is.close();
				}
				os.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			return result;
		}
		return null;
	}

	/**
	 * 清除Json缓存文件
	 */
	public static void clearJson(Context ctx) {
		String pPath = ctx.getExternalCacheDir() + "/json";
		File file = new File(pPath);
		if (!file.exists()) {
			return;
		}
		// Only files whose names end with one of four fixed suffixes are deleted; every other
		// cached JSON file and the directory itself stay.
		File[] files = file.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				if (pathname.getName().endsWith("tuhao.json")) {
					return true;
				}
				if (pathname.getName().endsWith("xianguo_comment.json")) {
					return true;
				}
				if (pathname.getName().endsWith("xianguo_notice.json")) {
					return true;
				}
				if (pathname.getName().endsWith("xianguo_recommend.json")) {
					return true;
				}
				return false;
			}
		});
		// listFiles returns null on an I/O error.
		if (files == null || files.length == 0)
			return;
		for (int i = 0; i < files.length; i++) {
			files[i].delete();
		}
	}

	/**
	 * 删除json文件
	 */
	public static void deleteJson(Context ctx, String name) {
		String pPath = ctx.getExternalCacheDir() + "/json/" + name;
		File file = new File(pPath);
		if (!file.exists()) {
			return;
		}
		file.delete();
	}

	/**
	 * 将文件路径转换为uri
	 */
	public static Uri getImageContentUri(Context context, File imageFile) {
		String filePath = imageFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
				new String[] { filePath }, null);
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			// The cursor is closed on both branches before returning.
			cursor.close();
			Uri baseUri = Uri.parse("content://media/external/images/media");
			return Uri.withAppendedPath(baseUri, "" + id);
		} else {
			if (cursor != null) {
				cursor.close();
			}
			if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		}
	}

	/**
	 * 加载图片
	 */
	public static LinkedHashMap<String, ArrayList<String>> getLocalImages(Context mContext) {
		// Builds an ordered map from folder to image paths. The first key (all images) holds every
		// match, and each later key is a parent directory. Rows come newest-modified first and
		// LinkedHashMap keeps insertion order, so each list is newest first and folders appear in
		// order of their newest image.
		Uri mImgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { MediaStore.Images.Media.DATA };
		LinkedHashMap<String, ArrayList<String>> folderMap = new LinkedHashMap<>();
		ArrayList<String> allPath = new ArrayList<>();
		folderMap.put("全部图片", allPath);
		Cursor cursor = mContext.getContentResolver().query(mImgUri, projection, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(cursor.getColumnIndex(projection[0]));
				// Only .jpeg, .jpg, .png and .gif, compared case-insensitively; /a/b/X.JPG is
				// added to the all-images list and to the list under /a/b.
				if (path.toLowerCase(Locale.getDefault()).endsWith(".jpeg")
						|| path.toLowerCase(Locale.getDefault()).endsWith(".jpg")
						|| path.toLowerCase(Locale.getDefault()).endsWith(".png")
						|| path.toLowerCase(Locale.getDefault()).endsWith(".gif")) {
					allPath.add(path);
					File parentFile = new File(path);
					String parent = parentFile.getParent();
					// The first image from a folder creates its list; later ones append to it.
					if (folderMap.keySet().contains(parent)) {
						folderMap.get(parent).add(path);
					} else {
						ArrayList<String> list = new ArrayList<>();
						list.add(path);
						folderMap.put(parent, list);
					}
				} 
			}
			cursor.close();
		}

		return folderMap;
	}

	/**
	 * 
	 * 获取下载图片存放地址
	 * 
	 */
	public static String getPicPath() {
		// Creates <external storage>/xiang5/downloads, parent first, because mkdir makes one level
		// at a time. The path is returned even if creation fails.
		String path = Environment.getExternalStorageDirectory() + "/xiang5/" + "downloads";
		File file = new File(path);
		if (!file.exists()) {
			File parentFile = file.getParentFile();
			if (!parentFile.exists()) {
				parentFile.mkdir();
			}
			file.mkdir();
		}
		return path;
	}

	/**
	 * 获取下载目录最近1S图片
	 */
	public static SizeImage getLastPic(Context ctx) {
		// Returns the newest .jpg in the downloads folder modified at most 1000 ms before the
		// scan, with its pixel size. Returns null when the folder is missing, no such file exists
		// or the image cannot be decoded.
		String path = Environment.getExternalStorageDirectory() + "/xiang5/" + "downloads";
		File file = new File(path);
		File[] list = file.listFiles(new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				// The suffix check is case-sensitive and accepts .jpg only, unlike getLocalImages.
				if (pathname.getAbsolutePath().endsWith(".jpg")
						&& (System.currentTimeMillis() - pathname.lastModified()) <= 1000) {
					return true;
				}
				return false;
			}

		});
		if (list == null) {
			return null;
		}
		File last = null;
		// Keeps the file with the largest lastModified; on a tie the earlier entry stays.
		for (File f : list) {
			if (last == null) {
				last = f;
			} else if (last.lastModified() < f.lastModified()) {
				last = f;
			}
		}
		if (last != null) {
			// The media scan starts before decoding, so it runs even when the method then returns
			// null.
			new MediaScanner(ctx, last);
			SizeImage img = new SizeImage();
			// Decodes the full bitmap only to read its width and height.
			Bitmap bitmap = BitmapFactory.decodeFile(last.getAbsolutePath());
			if (bitmap == null) {
				return null;
			}
			return img.setUrl(last.getAbsolutePath()).setWidth(bitmap.getWidth()).setHeight(bitmap.getHeight());
		} else {
			return null;
		}
	}

	/**
	 * 保存图片至disk
	 */
	public static void savePic2Disk(final Context ctx, String url) {
		// The name is the Base64 of the URL, so one URL always maps to one file, and saving it
		// twice is refused with a toast. The URL-safe alphabet on one line keeps '/' and line
		// breaks out of the file name.
		final File f = new File(getPicPath() + "/" + "xiang5_" + Base64.encodeToString(url.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP)
				+ ".jpg");
		if (f.exists()) {
			ToastUtil.showToast("图片已存在");
			return;
		}
		// Called when the Glide download finishes.
		DownloadBitmapByGlide.DownloadListener listener = new DownloadBitmapByGlide.DownloadListener() {

			@Override
			public void onFailure(String failureInfo) {
				ToastUtil.showToast("保存失败");
			}

			@Override
			public void onSuccess(Bitmap bitmap, int loadId) {
				// saveBitmap2File deletes the file on failure, so checking that it exists is how
				// success is detected; only then is the file handed to MediaScanner.
				saveBitmap2File(bitmap, f);
				if (!f.exists()) {
					ToastUtil.showToast("保存失败");
					return;
				}
				ToastUtil.showToast("保存成功");
				new MediaScanner(ctx, f);
			}
		};
		// loadId 0 is passed back to onSuccess, which ignores it.
		new DownloadBitmapByGlide(ctx, url, 0).setDownloadListener(listener);
	}

	public static void saveBitmap2File(Bitmap bmp, File file) {
		// Set only after compress, flush and close all complete, so any exception or a false
		// result from compress leads to the delete below.
		boolean saved = false;
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG at quality 100. Write errors are logged and the incomplete file is deleted.
			boolean written = bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			saved = written;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (!saved) {
			file.delete();
		}
	}

	/**
	 * 是否包含
	 */
	public static int contains(List<SizeImage> imgs, String pth) {
		// Linear scan; returns the index of the first image whose URL equals pth, else -1.
		for (int i = 0; i < imgs.size(); i++) {
			if (imgs.get(i).getUrl().equals(pth)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 打开键盘
	 */
	public static void showSoft(Context ctx) {
		// toggleSoftInput flips the keyboard state, so calling this while the keyboard is already
		// up hides it.
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * 隐藏键盘
	 */
	public static void hideSoft(Context ctx, EditText et) {
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the EditText's window token, so the view must be attached to a window.
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	/**
	 * 合并bitmap
	 */
	public static Bitmap mergeBitmap(Context ctx, Bitmap a, int totalWidth) {
		// The canvas is totalWidth wide and as tall as a; RGB_565 has no alpha. a is centred with
		// integer division: totalWidth 1080 and a 720 wide put its left edge at 180, and an a
		// wider than totalWidth gets a negative left edge and is cropped on both sides.
		Bitmap bitmap = Bitmap.createBitmap(totalWidth, a.getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		Matrix matrix = new Matrix();
		canvas.drawBitmap(bitmap, matrix, null);
		canvas.drawBitmap(a, (totalWidth - a.getWidth()) / 2, 0.0f, null);
		return bitmap;
	}

	/**
	 * 漫画链接bitmap
	 */
	public static Bitmap creatBookLinkBitmap(Context ctx, String bookName) {
		// All sizes come from 14sp in pixels. The bitmap is the text width plus one sp14 square
		// for the icon, and sp14 + 4 tall. The icon is scaled to sp14 x sp14 at the origin, and
		// the text starts at x = sp14 with its baseline at 4/5 of sp14. Example: sp14 = 42 and
		// text 200 px give 242 x 46, baseline y = 33.6.
		int sp14 = SystemUtils.sp2px(ctx, 14);
		// 绘制文本画笔
		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.parseColor("#fb7299"));
		textPaint.setTextSize(sp14);
		int bookNameLength = (int) textPaint.measureText(bookName);
		int width = bookNameLength + sp14;
		int height = sp14;

		// 漫画图标
		Bitmap linkIcon = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.kb_link);
		linkIcon = Bitmap.createScaledBitmap(linkIcon, sp14, sp14, false);

		// 绘制文本图片
		Bitmap linkBitmap = Bitmap.createBitmap(width, height + 4, Bitmap.Config.ARGB_8888);
		Canvas linkCanvas = new Canvas(linkBitmap);
		Matrix matrix = new Matrix();
		linkCanvas.drawBitmap(linkIcon, matrix, null);
		linkCanvas.drawText(bookName, sp14, sp14 * 4.0f / 5.0f, textPaint);
		System.gc();
		return linkBitmap;
	}

	/**
	 * 加载动画
	 */
	public static void loadingVisibility(ImageView ivLoading, boolean isShow) {
		// Starts or stops the animation together with the visibility change; GONE also removes the
		// view from layout.
		if (isShow) {
			SystemUtils.startLoadAnim(ivLoading);
			ivLoading.setVisibility(View.VISIBLE);
		} else {
			SystemUtils.stopLoadAnim(ivLoading);
			ivLoading.setVisibility(View.GONE);
		}
	}

	/**
	 * 按前maxItem项测量列表高度，测量出错时停止累加
	 */
	public static int getListViewHeight(ListView listView, int maxItem) {
		// Adds up the measured heights of adapter rows, capped by maxItem, plus dividers. Width is
		// capped at the screen width; a height spec of 0 is UNSPECIFIED, so each row takes its
		// natural height. With no adapter the result is 0.
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return 0;
		}
		int maxHeight = 0;
		int width = View.MeasureSpec.makeMeasureSpec(SystemUtils.getScreenWidth(listView.getContext()),
				View.MeasureSpec.AT_MOST);
		// Clamps maxItem to the adapter count: count 2 with maxItem 5 gives 2.
		maxItem = adapter.getCount() > maxItem ? maxItem : adapter.getCount();
		for (int i = 0; i <= maxItem; i++) {
			try {
				View item = adapter.getView(i, null, listView);
				item.measure(width, 0);
				maxHeight += item.getMeasuredHeight();
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
		maxHeight += listView.getDividerHeight() * (maxItem - 1);
		return maxHeight;
	}

	/**
	 * 删除所有文件
	 */
	public static void deleteFile(File file) {
		// Deletes depth-first, children before their directory, because only an empty directory
		// can be deleted. Missing paths are ignored and failed deletes are not reported.
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File list[] = file.listFiles();
				// listFiles returns null on an I/O error; the directory delete is then tried
				// directly.
				if (null == list || list.length == 0) {
					file.delete();
					return;
				}
				for (int i = 0; i < list.length; i++) {
					deleteFile(list[i]);
				}
				file.delete();
			}
		}
	}
}
