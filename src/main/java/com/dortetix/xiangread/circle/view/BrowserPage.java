/*
 * Holds one image page for a picture browser: the caller must call initView() before reading
 * contentView, which inflates a PhotoView, makes a single tap finish the hosting activity, and
 * loads the url through Glide with a default placeholder.
 */
package com.dortetix.xiangread.circle.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.dortetix.xiangread.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class BrowserPage {
	/**
	 * Null until initView() runs; the page's host reads this field directly.
	 */
	public View contentView;
	private Activity act;
	private String url;

	public BrowserPage(Activity act, String url) {
		this.act = act;
		this.url = url;
	}

	public void initView() {
		contentView = LayoutInflater.from(act).inflate(R.layout.layout_pic_browser_page,null);
		PhotoView imageview = (PhotoView) contentView.findViewById(R.id.imageview);
		//PhotoView 的单击事件
		imageview.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float v, float v1) {
				act.finish();
			}
		});


		Glide.with(act).load(url).placeholder(R.drawable.default_circle_logo).into(new GlideDrawableImageViewTarget(imageview){
			@Override
			public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
				super.onResourceReady(resource, animation);
			}
		});

	}
}
