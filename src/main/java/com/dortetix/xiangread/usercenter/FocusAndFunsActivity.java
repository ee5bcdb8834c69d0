/*
 * Shows two swipeable pages, the focus list and the fans list, for the user id passed in the
 * intent, with a radio group acting as the tab bar. onCreate reads the userid and page extras,
 * binds the views and builds the two fragments. Only then does it select the requested page,
 * because the pager has no adapter before initData. The radio group and the pager drive each
 * other: checking a button moves the pager, and selecting a page checks the matching button.
 */
package com.dortetix.xiangread.usercenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseFragment;
import com.dortetix.xiangread.base.BaseFragmentActivity;
import com.dortetix.xiangread.view.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注&粉丝 FocusAndFunsActivity
 * 
 */
public class FocusAndFunsActivity extends BaseFragmentActivity{
	
	private ImageView mBack;
	private RadioGroup indicate;
	private LazyViewPager mPager;
	private List<BaseFragment> fragments;
	/**
	 * These indices match the order in which initData adds the fragments.
	 */
	public static final int PAGE_FOCUS = 0;
	public static final int PAGE_FUNS = 1;
	private String userid;//用于取看他人关注，粉丝
	private int pageIndex;// 0表示展示关注，1表示展示粉丝
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_focus_funs);
		userid = getIntent().getStringExtra("userid");
		// Defaults to the focus page when no page extra is given.
		pageIndex = getIntent().getIntExtra("page", 0);
		initView();
		initData();
		mPager.setCurrentItem(pageIndex);
	}
	
	private void initView() {
		mBack = (ImageView) findViewById(R.id.back);
		indicate = (RadioGroup) findViewById(R.id.radiogroup);
		mPager = (LazyViewPager) findViewById(R.id.viewpager);
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//radiogroup切换事件
		indicate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				switch (id) {
				case R.id.myfocus:
					mPager.setCurrentItem(0);
					break;
				case R.id.myfuns:
					mPager.setCurrentItem(1);
					break;
				}
			}
		});
        //viewpager切换事件
		mPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				switch (index) {
				case 0:
					indicate.check(R.id.myfocus);
					break;
				case 1:
					indicate.check(R.id.myfuns);
					break;
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Falls back to the common_title id when the layout has no title_bar; if neither is found,
		// the title bar setup is skipped.
		ViewGroup mTitle = (ViewGroup) findViewById(R.id.title_bar);
		if (mTitle == null) {
			mTitle = (ViewGroup) findViewById(R.id.common_title);
		}
		if (mTitle != null) {
			setmTitleBar(mTitle);
		}
	}

	public  void initData() {
		fragments = new ArrayList<BaseFragment>();
		// userid is passed on as read from the intent and may be null when the extra is absent.
		fragments.add(new FragmentMyFocus(userid));
		fragments.add(new FragmentMyFuns(userid));
		mPager.setAdapter(new MyPageAdapter(getSupportFragmentManager()));
       }

	private class MyPageAdapter extends FragmentPagerAdapter {
		public MyPageAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// Returns the instances built in initData rather than creating new ones.
			return fragments.get(position);
		}
		@Override
		public int getCount() {
			return fragments.size();
		}
		
	}

	@Override
	protected void onDestroy() {
		// Cancels pending network requests tagged MyFans before the activity goes away.
		X5Read.getRequestQuene().cancelAll("MyFans");
		super.onDestroy();
	}
}
