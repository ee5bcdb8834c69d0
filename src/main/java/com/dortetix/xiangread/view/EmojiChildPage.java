/*
 * One grid of emoji cells for a slice of a set, with a delete cell after the last emoji. Tapping
 * an emoji inserts its key text into the shared EditText with an ImageSpan over it. Tapping delete
 * removes a whole emoji or one character from the end of the text.
 */
package com.dortetix.xiangread.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.dortetix.xiangread.R;
import com.bumptech.glide.Glide;

public class EmojiChildPage {
	
	private Context ctx;
	
	private String[] keys;
	private String[] urls;
	private GridView gridView;
	
	private EditText editText;
	
	private View contentView;
	
	/**
	 * keys and urls are parallel arrays of the same length, as sliced by EmojiPage.
	 */
	public EmojiChildPage(Context ctx, String[] keys, String[] urls, EditText editText) {
		super();
		this.ctx = ctx;
		this.keys = keys;
		this.urls = urls;
		this.editText = editText;
	}
	
	private void initView() {
		contentView = LayoutInflater.from(ctx).inflate(R.layout.layout_emoje_child_page, null);
		gridView = (GridView) contentView.findViewById(R.id.gridview);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 最后一格是删除键
				if(position == keys.length) {
					// Delete works on the end of the text, not at the cursor. If the text ends
					// with "：]" and an ImageSpan covers the end, that span's whole range goes;
					// otherwise one character goes.
					String content = editText.getText().toString();
					if (TextUtils.isEmpty(content)) {
                        return;
                    }
					Spanned spanned = editText.getEditableText();
					ImageSpan[] imageSpans = spanned.getSpans(spanned.length() - 1, spanned.length(), ImageSpan.class);
					// Both conditions are needed: an ImageSpan must cover the last character and
					// the text must end with the closing marker; otherwise the branch below
					// removes one character.
					if(content.endsWith("：]") && imageSpans.length > 0) {
						int start = spanned.getSpanStart(imageSpans[imageSpans.length - 1]);
						int end = spanned.getSpanEnd(imageSpans[imageSpans.length - 1]);
						editText.getText().delete(start, end);
					}else {
						editText.getText().delete(content.length() - 1, content.length());
					}
					editText.invalidate();
 				}else {
					String key = keys[position];
					SpannableString spannableString = new SpannableString(key);
					// The insert is refused when the result would pass 2000, e.g. 1995 existing
					// characters plus a 6-character key gives 2001, so nothing is inserted.
					if((editText.getText().length() + spannableString.length()) > 2000) {
						return;
					}
					
					// Decodes the image file, scales it to a 64 by 58 pixel thumbnail, and covers
					// the whole key with the span; the key text stays in the Editable.
					spannableString.setSpan(new ImageSpan(ctx, ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(urls[position]), 64, 58)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					// Inserts at the cursor, while delete always works at the end of the text.
					editText.getText().insert(editText.getSelectionStart(), spannableString);
				}
			}
		});
	}
	
	private void initData() {
		gridView.setAdapter(new EmojiGridAdapter());
	}
	
	public View getContentView() {
		initView();
		initData();
		return contentView;
	}

	private class EmojiGridAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// One extra cell for delete, placed at index urls.length, which equals keys.length.
			return urls.length + 1;
		}

		@Override
		public Object getItem(int position) {
			return urls[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(ctx).inflate(R.layout.item_emoji, null);
			ImageView imageView = (ImageView)view.findViewById(R.id.imageview);
			if(position < urls.length) {
				Glide.with(ctx).load(urls[position]).into(imageView);
			}else {
				imageView.setImageResource(R.drawable.emoje_del);
			}
			return view;
		}
		
	}

}
