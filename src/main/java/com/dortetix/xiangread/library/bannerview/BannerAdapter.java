/*
 * Turns a finite list of banner views into an endlessly swipeable ViewPager source, mapping each
 * page position back to a real index by remainder; subclasses supply views, count and tap
 * handling.
 */
package com.dortetix.xiangread.library.bannerview;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class BannerAdapter extends PagerAdapter {

	@Override
	public final int getCount() {
		// With 0 or 1 items the real count is returned, so a lone banner cannot be swiped.
		return getSize() <= 1 ? getSize() : Integer.MAX_VALUE;
	}

	@Override
	public final boolean isViewFromObject(View v, Object o) {
		return v.equals(o);
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public final Object instantiateItem(ViewGroup container, final int position) {
		// Page 1073741821 with 4 items shows item 1, since 1073741821 % 4 = 1.
		View v = instantiateItem(position % getSize());
		container.addView(v);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onItemClick(position % getSize());
			}
		});
		return v;
	}

	public abstract View instantiateItem(int position);

	public abstract void onItemClick(int position);

	public abstract int getSize();
}
