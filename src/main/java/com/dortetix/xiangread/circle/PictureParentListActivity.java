/*
 * Lists the phone's picture folders and passes the user's picture choice on. initData reads the
 * launch extras and themes the title bar. It then loads the folder map; when that has more than
 * one entry, it fills the list and at once opens PicturesSelectActivity for the first key with
 * request code 100. Tapping a row opens the same picker for that folder. A cancelled picker hands
 * back its selection, which is kept here. A finished one goes on to PublishTopicActivity when
 * clazz was given, otherwise back to the caller, and this screen closes.
 */
package com.dortetix.xiangread.circle;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.BaseActivity;
import com.bumptech.glide.Glide;
import com.lib.basicframwork.SizeImage;
import com.lib.basicframwork.utils.CommonUtil;
import com.lib.basicframwork.utils.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * @des 本地图片分类选择列表
 */

public class PictureParentListActivity extends BaseActivity {

	ImageView titleBarBack;
	TextView titleBarTitle;
	View titleBar;
	TextView noPicture;
	ListView listview;

	/**
	 * Keys are the folder keys, values the image paths under each; the LinkedHashMap's key order
	 * becomes the row order.
	 */
	private LinkedHashMap<String, ArrayList<String>> map;
	/**
	 * The map keys in an array, so a list position gives its key; this stays null unless the map
	 * has more than one entry.
	 */
	private String[] parents;
	/**
	 * Pictures chosen so far; it is sent with every picker launch and refilled from a cancelled
	 * picker's result.
	 */
	private ArrayList<SizeImage> selected;
	/**
	 * Passed straight to the picker, which adds it to the selection size when checking the limit
	 * of 9.
	 */
	private int nums;

	private int gid;
	/**
	 * Only tested for null: a non-null value sends a finished selection on to PublishTopicActivity
	 * together with gid and name.
	 */
	private String clazz;
	private String name;

	@Override
	public void initData() {
		Intent i = getIntent();
		selected = (ArrayList<SizeImage>) i.getSerializableExtra("selected");
		nums = i.getIntExtra("nums", 0);
		clazz = i.getStringExtra("clazz");
		gid = i.getIntExtra("gid", 0);
		name = i.getStringExtra("name");

		if (selected == null) {
			selected = new ArrayList<>();
		}

		titleBar.setBackgroundColor(theme.color);
		// Theme id 0 gets a gray back arrow and title; any other id gets white ones.
		if (theme.themeid == 0) {
			titleBarBack.setImageResource(R.drawable.back_gray);
			titleBarTitle.setTextColor(Color.parseColor("#8a8a8a"));
		} else {
			titleBarBack.setImageResource(R.drawable.back_white);
			titleBarTitle.setTextColor(Color.WHITE);
		}

		// The map always holds the all-pictures entry; with no picture on the phone that is all it
		// holds, and only the no-picture text shows. parents then stays null, so no adapter is set
		// and nothing opens automatically.
		map = CommonUtil.getLocalImages(mContext);
		if (map.size() <= 1) {
			noPicture.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		} else {
			noPicture.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			// Sized to the key count and filled in map order, so position 0 is the first key.
			parents = new String[map.keySet().size()];
			map.keySet().toArray(parents);
			ParentAdapter pa = new ParentAdapter();
			listview.setAdapter(pa);
			//直接打开第一个分类的图片选择
			Intent intent = new Intent(mContext, PicturesSelectActivity.class);
			intent.putExtra("nums", nums);
			// The first key goes as the title with no "path" extra, so the picker finds it by the
			// title alone.
			intent.putExtra("title", parents[0]);
			intent.putExtra("selected", selected);
			startActivityForResult(intent, 100);
		}

	}

	@Override
	public void setListener() {
		titleBarBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The full key goes as "path" for an exact lookup; the title is only its last
				// segment, e.g. "/sdcard/DCIM/Camera" gives "Camera".
				String parentDir = parents[position];
				String title = parentDir.substring(parentDir.lastIndexOf("/") + 1);
				ToastUtil.showToast("title ===== "+title);
				Intent intent = new Intent(mContext, PicturesSelectActivity.class);
				intent.putExtra("nums", nums);
				intent.putExtra("title", title);
				intent.putExtra("path", parentDir);
				intent.putExtra("selected", selected);
				startActivityForResult(intent, 100);
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100) {
			// Cancel is the picker's back action and carries its current selection, so it replaces
			// the kept list for the next folder opened; a null data or list keeps the old one.
			if (resultCode == RESULT_CANCELED && data != null) {
				ArrayList<SizeImage> select = (ArrayList<SizeImage>) data.getSerializableExtra("select");
				if (select != null) {
					selected.clear();
					selected.addAll(select);
				}
			} else if (resultCode == RESULT_OK) {
				// On OK, data already holds the "select" list, so the same intent is sent to
				// PublishTopicActivity by changing its target class.
				if (clazz != null) {
					data.setClass(mContext, PublishTopicActivity.class);
					data.putExtra("gid", gid);
					data.putExtra("name", name);
					startActivity(data);
				} else {
					setResult(RESULT_OK, data);
				}
				// Both OK branches close this screen so the user does not land back on the folder
				// list.
				finish();
			}
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_picture_parent_list;
	}

	private class ParentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return parents.length;
		}

		@Override
		public Object getItem(int position) {
			return parents[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_picture_parent_list, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String parentDir = parents[position];
			ArrayList<String> list = map.get(parentDir);
			// The first path in the folder's list is the row thumbnail.
			Glide.with(mContext).load(list.get(0)).into(holder.icon);
			// The all-pictures key is shown as it is; a folder shows its last segment and count,
			// e.g. "/sdcard/DCIM/Camera" with 12 images reads "Camera(12)".
			if (parentDir.equals("全部图片")) {
				holder.name.setText(parentDir + "(" + list.size() + ")");
			} else {
				holder.name.setText(parentDir.substring(parentDir.lastIndexOf("/") + 1) + "(" + list.size() + ")");
			}


			return convertView;
		}
	}

	/**
	 * Kept in each row's tag so a recycled row skips the findViewById calls.
	 */
	private class ViewHolder {
		public ImageView icon;
		public TextView name;
	}
}
