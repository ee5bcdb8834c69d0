/*
 * Shows a full-width menu that slides up from the bottom of the screen and dims the host Activity
 * while it is open. Items are TextViews inside the layout's group container. Child 0 is the
 * default item, set through setDefaultItem or setItemProgress, and addMenuItem appends further
 * rows. Clicks report a row's position in group to one OnItemClickListener. The cancel button or a
 * touch outside closes the menu and restores the window's opacity.
 */
package com.dortetix.xiangread.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortetix.xiangread.R;

/**
 * 底部弹出菜单
 */
public class BottomMenu extends PopupWindow{
	private Context ctx;

	private LinearLayout group;

	private LayoutInflater inflater;

	private OnItemClickListener onItemClickListener;
	
	/**
	 * ctx must be an Activity, because setAlpha casts it to reach the window.
	 */
	public BottomMenu(Context ctx){
		this.ctx=ctx;
		inflater=LayoutInflater.from(ctx);
		init();
	}
	
	private void init(){
		View view=inflater.inflate(R.layout.view_bottom_popup, null);

		group=(LinearLayout)view.findViewById(R.id.group);

		//设置视图
		setContentView(view);
		
		//设置弹窗的大小
		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

		//设置弹窗外可点击并消失
		setOutsideTouchable(true);
		setFocusable(true);
		// PopupWindow needs a background drawable on older Android versions for outside touches
		// and the back key to dismiss it.
		setBackgroundDrawable(new ColorDrawable());

		//添加弹出、弹入动画
		setAnimationStyle(R.style.pop_anim_style);

		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public void show(View rootView){
		setAlpha(0.5f);
		this.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Cancel, outside touches and the back key all close the menu through this method, so the
		// dimming set in show is undone.
		setAlpha(1.0f);
	}

	public String getDefaultItem() {
		return ((TextView) group.getChildAt(0)).getText().toString();
	}

	public BottomMenu setDefaultItem(String itemProgress) {
		// Expects group's first child to be a TextView, and the listener set here always reports
		// position 0.
		TextView item = (TextView) group.getChildAt(0);
		item.setText(itemProgress);
		item.setOnClickListener(new View.OnClickListener() { @Override
		public void onClick(View v) {
			if(onItemClickListener!=null)
				onItemClickListener.onItemClick(0);
		}});
		return this;
	}
	/**
	 * Replaces the text only and keeps any click handler set by setDefaultItem.
	 */
	public void setItemProgress(String itemProgress){
		TextView item=(TextView)group.getChildAt(0);
		item.setText(itemProgress);
	}

	/**
	 * 设置item
	 * @param text
	 * @return
	 */
	public BottomMenu addMenuItem(String text){
		final View item=inflater.inflate(R.layout.view_bottom_popup_item, null);
		final TextView tv=(TextView)item.findViewById(R.id.name);
		tv.setText(text);
		group.addView(item);
		
		tv.setOnClickListener(new View.OnClickListener() { @Override
		public void onClick(View v) {
			if(onItemClickListener!=null)
				onItemClickListener.onItemClick(group.indexOfChild(item));
		}});
		return this;
	}
	
	private void setAlpha(float alpha){
		Window win=((Activity)ctx).getWindow();
		WindowManager.LayoutParams lp=win.getAttributes();
		lp.alpha=alpha;
		win.setAttributes(lp);
	}
	
	public BottomMenu setOnItemClickListener(OnItemClickListener onItemClickListener){
		this.onItemClickListener=onItemClickListener;
		return this;
	}
	
	public interface OnItemClickListener{
		void onItemClick(int position);
	}
}
