/*
 * Shows one emoji set as a ViewPager of EmojiChildPage grids, 17 emojis per grid, with a row of
 * dot indicators below. getContentView inflates the layout, then initData slices the parallel strs
 * and urls lists into pages and builds the dots. onPageSelected then moves the selected dot. Every
 * call rebuilds the views, pages and dots.
 */
package com.dortetix.xiangread.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortetix.xiangread.R;
import com.lib.basicframwork.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class EmojiPage implements ViewPager.OnPageChangeListener{
	
	private Context ctx;
	
	private List<String> strs;
	private List<String> urls;
	private ViewPager viewpager;
	private LinearLayout indicate;
	
	private ImageView[] points;
	
	/**
	 * Number of grid pages, set by initData; 0 until then.
	 */
	private int childsCount = 0;
	
	private List<EmojiChildPage> pages;
	
	private View contentView;
	
	private EditText editText;

	public EmojiPage(Context ctx, List<String> strs, List<String> urls, EditText editText) {
		super();
		this.ctx = ctx;
		this.strs = strs;
		this.urls = urls;
		this.editText = editText;
	}
	
	
	private void initView() {
		contentView = LayoutInflater.from(ctx).inflate(R.layout.layout_emoje_page,null);
		viewpager = (ViewPager) contentView.findViewById(R.id.viewpager);
		indicate = (LinearLayout) contentView.findViewById(R.id.indicate);
		viewpager.addOnPageChangeListener(this);
	}
	
	private void initData() {
		// 每页17个表情
		if(strs.size() % 17 == 0) {
			childsCount = strs.size() / 17;
		}else {
			childsCount = strs.size() / 17 + 1;
		}
		
		pages = new ArrayList<>();
		for(int i = 0; i < childsCount; i++) {
			// Page i covers indices i*17 up to (i+1)*17; the sub-array methods clamp the end, so
			// only the last page can be shorter.
			String[] keys = subKeyArray(i * 17, (i + 1) * 17);
			String[] urls = subUrlArray(i * 17, (i + 1) * 17);
			EmojiChildPage page = new EmojiChildPage(ctx, keys, urls, editText);
			pages.add(page);
		}
		
		viewpager.setAdapter(new EmojiChildPageAdapter());
		
		points = new ImageView[childsCount];
		for(int i = 0; i < points.length; i++) {
			ImageView view = new ImageView(ctx);
			view.setPadding(SystemUtils.dp2px(ctx, 3), 0, SystemUtils.dp2px(ctx, 3), 0);
			view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			indicate.addView(view);
			// The cast holds because indicate is a LinearLayout; each dot is 14dp by 8dp with 3dp
			// side padding.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
			params.width = SystemUtils.dp2px(ctx, 14);
			params.height = SystemUtils.dp2px(ctx, 8);
			view.setLayoutParams(params);
			if(i == 0) {
				view.setImageResource(R.drawable.select);
			}else {
				view.setImageResource(R.drawable.no_select);
			}
			points[i] = view;
		}
		
	}
	
	private String[] subKeyArray(int from, int to) {
		if(to > strs.size()) {
			to = strs.size();
		}
		
		String[] key = new String[to - from];
		for(int i = from; i < to; i++) {
			key[i - from] = strs.get(i);
		}
		return key;
	}
	
	
	private String[] subUrlArray(int from, int to) {
		if(to > urls.size()) {
			to = urls.size();
		}
		
		String[] url = new String[to - from];
		for(int i = from; i < to; i++) {
			url[i - from] = urls.get(i);
		}
		return url;
	}
	
	/**
	 * initView must run before initData, which needs viewpager and indicate.
	 */
	public View getContentView() {
		initView();
		initData();
		return contentView;
	}
	

	private class EmojiChildPageAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return childsCount;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			EmojiChildPage page = pages.get(position);
			View view = page.getContentView();
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView((View)object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}


	/**
	 * Marks the selected page's dot and resets the others.
	 */
	@Override
	public void onPageSelected(int position) {
		for(int i = 0; i < points.length; i++) {
			ImageView view = points[i];
			if(i == position) {
				view.setImageResource(R.drawable.select);
			}else {
				view.setImageResource(R.drawable.no_select);
			}
		}
	}


	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
}
