/*
 * Builds a centered popup that announces a reward in one of two forms: a single text line, or a
 * bean count together with an experience count. Each constructor calls init, which inflates the
 * layout and looks up the views, before it sets texts and chooses which section is visible. show
 * dims the host window to half alpha before displaying the popup, and dismiss restores full alpha.
 * The look button closes the popup and opens the voucher screen.
 */
package com.dortetix.xiangread.taskaward;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.voucher.UserVoucherActivity;
import com.lib.basicframwork.utils.SystemUtils;

public class LevelGiftPopupWindow extends PopupWindow {
    private Context ctx;
    private View contentView;
    /**
     * Package-private view references, assigned only in initView; they are null until init has
     * run.
     */
    TextView mLevelAward,mBeans,mExperience,mAwardType;
    View mTaskAward;
    private View parent;
    TextView mLook;

    /**
     * Text form: the remark line shows levelAward and the task award block holding the counts is
     * hidden.
     */
    public LevelGiftPopupWindow(View parent,Context ctx ,String levelAward,String awardType) {
        this.parent = parent;
        this.ctx = ctx;
        // init has to run before the setText calls below, because it is what assigns the view
        // fields they use.
        init();
        mLevelAward.setText(levelAward);
        mAwardType.setText(awardType);
        this.mLevelAward.setVisibility(View.VISIBLE);
    	this.mTaskAward.setVisibility(View.GONE);
    }

    /**
     * Counts form: beans and experience are shown as decimal text, for example 30 and 5 become
     * "30" and "5", and the single remark line is hidden.
     */
    public LevelGiftPopupWindow(View parent,Context ctx ,int beans,int expereience,String awardType) {
        this.parent = parent;
        this.ctx = ctx;
        init();
        mBeans.setText(String.valueOf(beans));
        mExperience.setText(String.valueOf(expereience));
        mAwardType.setText(awardType);
        this.mLevelAward.setVisibility(View.GONE);
    	this.mTaskAward.setVisibility(View.VISIBLE);
    }

    private void init() {
        contentView = View.inflate(ctx, R.layout.layout_level_gift_pop, null);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Together with outside-touchable and focusable, a background drawable lets a tap outside
        // the popup or the back key close it.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        initView();
    }

    private void initView() {
    	mLevelAward = (TextView) contentView.findViewById(R.id.remark);
    	mTaskAward = contentView.findViewById(R.id.task_award);
    	mBeans = (TextView) contentView.findViewById(R.id.beans_count);
    	mExperience = (TextView) contentView.findViewById(R.id.exprience_count);
        mAwardType = (TextView) contentView.findViewById(R.id.type);
        mLook = (TextView) contentView.findViewById(R.id.look);
        mLook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Dismissing before starting the activity restores the window alpha through the
				// override below, so the next screen is not left dimmed.
				dismiss();
				Intent intent = new Intent(ctx, UserVoucherActivity.class);
				ctx.startActivity(intent);
			}
		});
    }

    public void show() {
        SystemUtils.setAlpha(ctx,0.5f);
        showAtLocation(parent,Gravity.CENTER, 0, 0);
    }

    @Override
    public void dismiss(){
        super.dismiss();
        SystemUtils.setAlpha(ctx,1.0f);
    }
}
