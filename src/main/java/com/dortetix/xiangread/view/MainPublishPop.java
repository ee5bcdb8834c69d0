/*
 * Full-screen popup menu with three publish choices: photo, topic and article. The constructor
 * builds two 200 ms rotations for the close icon, sets up the window and inflates the menu layout.
 * show plays the slide-in and rotate-in animations and centres the popup over the given parent.
 * hide plays the reverse and dismisses only when the slide-out ends. Each choice hides the menu,
 * records an analytics event and starts the matching activity.
 */
package com.dortetix.xiangread.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dortetix.xiangread.MainActivity;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.circle.PictureParentListActivity;
import com.dortetix.xiangread.circle.PublishArticleActivity;
import com.dortetix.xiangread.circle.PublishTopicActivity;
import com.lib.basicframwork.utils.CommonUtil;
import com.umeng.analytics.MobclickAgent;

public class MainPublishPop extends PopupWindow implements View.OnClickListener{
	
	private Context context;
	private View view;
	private RelativeLayout parentBg , moveRl;
	private RotateAnimation rotate_in , rotate_out;
	private ImageView close;
	
	public MainPublishPop(Context context)
	{
		this.context = context;
		
		// Turns the close icon 45 degrees about its own centre, and fillAfter holds it at the end
		// angle; rotate_out brings it back from 45 to 0.
		rotate_in = new RotateAnimation(0, 45, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate_in.setDuration(200);
		rotate_in.setFillAfter(true);
		
		rotate_out = new RotateAnimation(45, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate_out.setDuration(200);
		rotate_out.setFillAfter(true);
		
        // Fills the screen and takes focus; with outside touch on, the empty ColorDrawable
        // background lets the popup react to touches outside its content.
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable());
        
        view = View.inflate(context, R.layout.circle_pop, null);
        
        parentBg = (RelativeLayout) view.findViewById(R.id.parent_pop);
        parentBg.setOnClickListener(this);
        moveRl = (RelativeLayout) view.findViewById(R.id.move_rl);

        view.findViewById(R.id.photo).setOnClickListener(this);
        view.findViewById(R.id.theme).setOnClickListener(this);
        view.findViewById(R.id.article).setOnClickListener(this);
        
        close = (ImageView) view.findViewById(R.id.close);
        this.setContentView(view);
	}
	
	public void show(View parent)
	{
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.circle_move_in); 
		moveRl.startAnimation(anim);
		close.startAnimation(rotate_in);
		parentBg.setBackgroundColor(Color.parseColor("#88ffffff"));
		showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	
	public void hide()
	{
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.circle_move_out); 
		moveRl.startAnimation(anim);
		close.startAnimation(rotate_out);
		
		// dismiss runs from onAnimationEnd, so the slide-out plays in full before the window goes
		// away.
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				dismiss();
				System.gc();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// One intent is built on every click, and only the three publish buttons fill it in.
		Intent i = new Intent();
		switch(v.getId())
		{
		case R.id.parent_pop:
			// Background taps are rate limited by CommonUtil.isClickable, and a rejected tap
			// leaves the popup open.
			if (!CommonUtil.isClickable()) {
				return;
			}
			hide();
			break;
		case R.id.photo:
			// hide only starts the exit animation, so the activity launch below does not wait for
			// the popup to dismiss.
			hide();
			MobclickAgent.onEvent(context, "fb_photo");
			i.setClass(context, PictureParentListActivity.class);
			// Tells the photo picker which screen launched it, through a clazz extra that holds
			// MainActivity's simple class name.
			i.putExtra("clazz", MainActivity.class.getSimpleName());
			context.startActivity(i);
			break;
		case R.id.theme:
			hide();
			MobclickAgent.onEvent(context, "fb_topic");
			i.setClass(context, PublishTopicActivity.class);
			context.startActivity(i);
			break;
		case R.id.article:
			hide();
			MobclickAgent.onEvent(context, "fb_article");
			i.setClass(context, PublishArticleActivity.class);
			context.startActivity(i);
			break;
		}
	}

}
