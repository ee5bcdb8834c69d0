/*
 * Holds three FragmentHotCircle pages in a ViewPager, with a RadioGroup that acts as a tab bar.
 * The bar and the pager follow each other: checking a button moves the pager, and selecting a page
 * checks the matching button. The title bar takes its color and icon tint from the current theme,
 * and the back and search icons finish the screen or open circle search.
 */
package com.dortetix.xiangread.circle;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.BaseFragmentActivity;
import com.dortetix.xiangread.base.BaseLazyFragment;

import java.util.ArrayList;
import java.util.List;

public class HotCircleActivity extends BaseFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    private ImageView back;
    private ImageView search;
    private RadioGroup indicate;
    private ViewPager viewpager;
    private List<BaseLazyFragment> fragments;
    /**
     * Page indices match the order in which initData adds the fragments.
     */
    private static final int PAGE_RECOMMEND = 0;
    private static final int PAGE_NOVEL = 1;
    private static final int PAGE_OFFICIAL = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_circle);

        initView();
        initData();
    }

    private void initView() {
        View titleBar = findViewById(R.id.title_bar);
        TextView titleTV = (TextView) findViewById(R.id.title_bar_title);
        back = (ImageView) findViewById(R.id.back);
        search = (ImageView) findViewById(R.id.search);

        titleBar.setBackgroundColor(theme.color);
        // themeid 0 uses gray icons and gray title text; any other theme uses white.
        if (theme.themeid == 0) {
            back.setImageResource(R.drawable.back_gray);
            search.setImageResource(R.drawable.search_icon_gray);
            titleTV.setTextColor(Color.parseColor("#8a8a8a"));
        } else {
            back.setImageResource(R.drawable.back_white);
            search.setImageResource(R.drawable.search_icon_white);
            titleTV.setTextColor(Color.WHITE);
        }
        back.setOnClickListener(this);
        search.setOnClickListener(this);
        indicate = (RadioGroup) findViewById(R.id.indicate);
        indicate.setOnCheckedChangeListener(this);

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        viewpager.addOnPageChangeListener(this);
        // With three pages, a limit of 2 keeps every fragment alive, so swiping never recreates
        // one or reloads its data.
        viewpager.setOffscreenPageLimit(2);

        setmTitleBar((ViewGroup) titleBar);
    }

    private void initData() {
        fragments = new ArrayList<>();
        // The order here fixes which page shows which circle type and must stay in step with the
        // PAGE_ constants.
        fragments.add(new FragmentHotCircle(FragmentHotCircle.TYPE_RECOMMEND));
        fragments.add(new FragmentHotCircle(FragmentHotCircle.TYPE_NOVEL));
        fragments.add(new FragmentHotCircle(FragmentHotCircle.TYPE_OFFICIAL));
        // The adapter reads fragments, so the list is filled before the adapter is set.
        viewpager.setAdapter(new HotCirclePageAdapter(getSupportFragmentManager()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search:
                Intent intent = new Intent(mContext, CircleSearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Unknown ids fall back to the first page.
        switch (checkedId) {
            case R.id.recommend:
                viewpager.setCurrentItem(PAGE_RECOMMEND);
                break;
            case R.id.novel:
                viewpager.setCurrentItem(PAGE_NOVEL);
                break;
            case R.id.official:
                viewpager.setCurrentItem(PAGE_OFFICIAL);
                break;
            default:
                viewpager.setCurrentItem(PAGE_RECOMMEND);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Checking the button fires onCheckedChanged, which asks for the page that is already
        // shown, so the two listeners do not keep triggering each other.
        switch (position) {
            case PAGE_RECOMMEND:
                indicate.check(R.id.recommend);
                break;
            case PAGE_NOVEL:
                indicate.check(R.id.novel);
                break;
            case PAGE_OFFICIAL:
                indicate.check(R.id.official);
                break;
            default:
                indicate.check(R.id.recommend);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Hands out the fragments built in initData instead of creating new ones, so getCount is the
     * size of that list.
     */
    private class HotCirclePageAdapter extends FragmentPagerAdapter {

        public HotCirclePageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
