/*
 * Shows one folder's images in a grid and lets the user pick up to nine. initData themes the bar,
 * reloads the folder map, finds the folder's list from the "path" or "title" extra, and gives it
 * with the incoming selection to PicSelectAdapter. Tapping a cell stores its index and opens a
 * full-screen preview popup whose select and unselect buttons change selects and close it.
 * Complete returns selects with RESULT_OK; back returns them with RESULT_CANCELED.
 */
package com.dortetix.xiangread.circle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.circle.adapter.PicSelectAdapter;
import com.bumptech.glide.Glide;
import com.lib.basicframwork.SizeImage;
import com.lib.basicframwork.utils.CommonUtil;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * @des 本地图片选择
 */

public class PicturesSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	View titleBar;
	TextView back;
	TextView title;
	TextView complete;
	GridView mGridView;

	private LinkedHashMap<String, ArrayList<String>> map;
	private List<String> locals;
	/**
	 * Chosen pictures with url, width and height; the adapter shares this list and is notified
	 * after each change.
	 */
	private ArrayList<SizeImage> selects;
	private int nums;
	private PicSelectAdapter mPSA;
	private PopupWindow pop;
	private ImageView source;
	/**
	 * Grid position last tapped; the popup buttons act on locals.get(index).
	 */
	private int index;

	@Override
	public void initData() {
		titleBar.setBackgroundColor(theme.color);
		if (theme.themeid == 0) {
			back.setTextColor(Color.parseColor("#8a8a8a"));
			title.setTextColor(Color.parseColor("#8a8a8a"));
			complete.setTextColor(Color.parseColor("#fb7299"));
		} else {
			back.setTextColor(Color.WHITE);
			title.setTextColor(Color.WHITE);
			complete.setTextColor(Color.WHITE);
		}

		Intent i = getIntent();
		String s = i.getStringExtra("title");
		map = CommonUtil.getLocalImages(mContext);
		// A folder comes by its full key in "path" (its name, the last part of the path, is the
		// title); the all-pictures entry comes by its key as the title.
		locals = map.get(i.hasExtra("path") ? i.getStringExtra("path") : s);
		// Runs only if no key matched exactly: the first key in map order ending in "/" plus the
		// title is used, e.g. "Camera" matches "/sdcard/DCIM/Camera".
		for (String key : map.keySet()) if (locals == null && key.endsWith("/" + s)) locals = map.get(key);
		selects = (ArrayList<SizeImage>) getIntent().getSerializableExtra("selected");
		nums = getIntent().getIntExtra("nums", 0);
		// This local hides the title field but finds the same R.id.title view.
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(s);
		mPSA = new PicSelectAdapter(locals, selects, mContext);
		mGridView.setAdapter(mPSA);
	}

	@Override
	public void setListener() {
		back.setOnClickListener(this);
		complete.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Stored first because the popup's button clicks arrive later through onClick and read it.
		index = position;
		showBrowserPop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				onBackPressed();
				break;
			case R.id.complete:
				complete();
				break;
			case R.id.select:
				selectPic();
				hideBrowserPop();
				break;
			case R.id.unselect:
				unSelectPic();
				hideBrowserPop();
				break;
		}
	}

	private void unSelectPic() {
		String url = locals.get(index);
		// Index of url's entry in selects, or -1 when absent, as the checks here use it.
		int position = CommonUtil.contains(selects, url);
		if (position != -1) {
			selects.remove(position);
			mPSA.notifyDataSetChanged();
		}
	}

	private void selectPic() {
		String url = locals.get(index);
		int position = CommonUtil.contains(selects, url);
		if (position == -1) {
			// A url already chosen is left alone. With nums 3 and 6 chosen, 3+6=9 reaches 9, so
			// only the toast shows; with 5 chosen, 8 < 9 and one more is added.
			if (nums + selects.size() >= 9) {
				ToastUtil.showToast("最多能发表9张图片哟~~");
			} else {
				// The file is decoded only to read its width and height, then recycled at once.
				Bitmap bitmap = BitmapFactory.decodeFile(url);
				SizeImage si = new SizeImage().setUrl(url).setWidth(bitmap.getWidth()).setHeight(bitmap.getHeight());
				selects.add(si);
				bitmap.recycle();
				mPSA.notifyDataSetChanged();
			}
		}

	}

	private void complete() {
		Intent intent = new Intent();
		intent.putExtra("select", selects);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("select", selects);
		// Same list as complete(), but CANCELED tells the caller to keep it and stay, not to
		// finish.
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		if (map != null) {
			map.clear();
		}
		if (locals != null) {
			locals.clear();
		}
		if (selects != null) {
			selects.clear();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_pictures_select;
	}

	private void showBrowserPop() {
		// Built on the first tap and reused; later taps only load a new image into it.
		if (pop == null) {
			View v = LayoutInflater.from(mContext).inflate(R.layout.layout_single_pic_browse_pop, null);
			View tv = v.findViewById(R.id.unselect);
			tv.setOnClickListener(this);
			View tv2 = v.findViewById(R.id.select);
			tv2.setOnClickListener(this);
			source = (ImageView) v.findViewById(R.id.source);
			pop = new PopupWindow(v, LinearLayout.LayoutParams.MATCH_PARENT,
					(SystemUtils.getScreenHeight(mContext) - SystemUtils.getStatusHeight(mContext)), true);
			pop.setAnimationStyle(R.style.pop_anim_style);
			// A background drawable must be set for outside touches to dismiss the popup.
			pop.setBackgroundDrawable(new ColorDrawable());
			pop.setOutsideTouchable(true);
		}
		Glide.with(mContext).load(locals.get(index)).into(source);

		pop.showAtLocation(mGridView, Gravity.BOTTOM, 0, 0);
	}

	private void hideBrowserPop() {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}
}
