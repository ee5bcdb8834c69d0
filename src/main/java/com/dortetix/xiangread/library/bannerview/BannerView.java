/*
 * Banner widget that stacks a self-scrolling BannerViewPager under a row of indicator dots and
 * keeps the dots in step with the pager. setAdapter hands the adapter to the pager, jumps to an
 * item-0 page near the middle of the range and builds one dot per real item; page changes come
 * back through onPageSelected, which wraps the position and repaints the dots. Auto-roll and
 * interval settings are passed straight to the pager.
 */
package com.dortetix.xiangread.library.bannerview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortetix.xiangread.R;
import com.lib.basicframwork.utils.SystemUtils;

public class BannerView extends FrameLayout implements ViewPager.OnPageChangeListener {

	private BannerViewPager bannerViewPager;
	/**
	 * Default dot drawables for unselected and selected states; setDotNormal and setDotSelect
	 * replace them and rebuild the row.
	 */
	private int dotNormal = R.drawable.no_select;
	private int dotSelect = R.drawable.select;
	private int dotSize;
	private int dotMargin;
	private LinearLayout dots;
	private BannerAdapter bannerAdapter;

	public BannerView(Context context) {
		this(context, null);
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Dot size and gap both start at 5dp converted to pixels for this screen's density.
		dotSize = SystemUtils.dp2px(context, 5);
		dotMargin = SystemUtils.dp2px(context, 5);
		bannerViewPager = new BannerViewPager(context);
		dots = new LinearLayout(context);
		dots.setOrientation(LinearLayout.HORIZONTAL);
		// The pager fills the frame, and the dot row, added after it, draws on top.
		addView(bannerViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		layoutParams.bottomMargin = SystemUtils.dp2px(context, 5);
		addView(dots, layoutParams);
		// Registering itself lets onPageSelected update the dots whenever the pager settles on a
		// new page.
		bannerViewPager.addOnPageChangeListener(this);
		setDotsEnable(true);
	}

	public final void setClip(boolean clip) {
		// Applied to both this frame and the pager, so with clipping off, children can draw
		// outside the pager's bounds, such as neighbouring pages when side margins are set.
		setClipChildren(clip);
		bannerViewPager.setClipChildren(clip);
	}

	public final void setDotsEnable(boolean enable) {
		dots.setVisibility(enable ? VISIBLE : GONE);
	}

	public final void setAdapter(BannerAdapter bannerAdapter) {
		this.bannerAdapter = bannerAdapter;
		bannerViewPager.setAdapter(this.bannerAdapter);
		// Start near the middle of the huge range so there is room to swipe both ways. Subtracting
		// the remainder lands on item 0: with 4 items, 1073741823 % 4 = 3, giving 1073741820.
		// Divides by getSize(), so it is skipped while the adapter is empty.
		if (bannerAdapter.getSize() > 0) {
			bannerViewPager.setCurrentItem(Integer.MAX_VALUE/2-Integer.MAX_VALUE/2%bannerAdapter.getSize(), false);
		}
		createDots();
	}

	public final BannerAdapter getAdapter() {
		return bannerAdapter;
	}

	public final void setPageMargin(int pageMargin) {
		bannerViewPager.setPageMargin(pageMargin);
	}

	public final void setPageTransformer(ViewPager.PageTransformer pg) {
		// false keeps the normal child drawing order.
		bannerViewPager.setPageTransformer(false, pg);
	}

	public final void setHorizontalMargin(int margin) {
		// The cast holds because the constructor added the pager with FrameLayout LayoutParams.
		LayoutParams layoutParams = (LayoutParams) bannerViewPager.getLayoutParams();
		layoutParams.rightMargin = margin;
		layoutParams.leftMargin = margin;
		bannerViewPager.setLayoutParams(layoutParams);
	}

	public final void notifyDataSetChanged() {
		// Needs setAdapter to have been called first. After the data changes, the roll timer is
		// restarted and the dots rebuilt so their count matches the new size.
		bannerAdapter.notifyDataSetChanged();
		bannerViewPager.notifyRollStateChanged();
		createDots();
	}

	public final void setAutoRollEnable(boolean canRoll) {
		bannerViewPager.setAutoRollEnable(canRoll);
	}
	
	public final void setInterval(int interval) {
		bannerViewPager.setInterval(interval);
	}

	public final void setDotNormal(int dotNormal) {
		// Each dot setter rebuilds the whole row so the new value shows at once.
		this.dotNormal = dotNormal;
		createDots();
	}

	public final void setDotSelect(int dotSelect) {
		this.dotSelect = dotSelect;
		createDots();
	}

	public final void setDotSize(int dotSize) {
		this.dotSize = dotSize;
		createDots();
	}

	public final void setDotMargin(int dotMargin) {
		this.dotMargin = dotMargin;
		createDots();
	}

	private void createDots() {
		dots.removeAllViews();
		if (bannerAdapter == null || bannerAdapter.getSize() == 0) {
			return;
		}
		// Wraps the pager position the same way as onPageSelected. Size 0 returns above.
		int selectPos = bannerViewPager.getCurrentItem() % bannerAdapter.getSize();
		for (int i = 0; bannerAdapter != null && i < bannerAdapter.getSize(); i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
			// Only gaps between dots get a margin, so the row stays centred on its gravity.
			params.leftMargin = i == 0 ? 0 : dotMargin;
			dots.addView(dot, params);
			dot.setImageResource(i == selectPos ? dotSelect : dotNormal);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Same wrapping as in createDots, so the dot index matches the adapter item; page
		// 1073741822 with 4 items lights dot 2.
		position = position % bannerAdapter.getSize();
		for (int i = 0; i < dots.getChildCount(); i++) {
			((ImageView) dots.getChildAt(i)).setImageResource(i == position ? dotSelect : dotNormal);
		}
	}
}
