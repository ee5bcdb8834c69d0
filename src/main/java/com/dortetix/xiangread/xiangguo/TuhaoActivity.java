/*
 * Shows a ranking in two tabs, week and total, by pairing a RadioGroup with a ViewPager that hold
 * one fragment per tab. The "from" extra picks the title and is passed to the week fragment along
 * with a type value. Each control updates the other: checking a tab moves the pager, and selecting
 * a page checks the matching tab. onCreate runs initView before intiData because intiData writes
 * to title and mViewpager, which initView looks up.
 */
package com.dortetix.xiangread.xiangguo;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.BaseFragmentActivity;

import java.util.ArrayList;

public class TuhaoActivity extends BaseFragmentActivity implements View.OnClickListener {

    private final int WEEK_RANKS = 0;
    private final int TOTAL_RANKS = 1;
    private ViewPager mViewpager;
    private RadioGroup radioGroup;
    private ArrayList<Fragment> fragments;
    /**
     * Passed to the fragments as the "type" argument.
     */
    private int WEEK_TYPE = 1;
    private int TOTAL_TYPE = 2;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_has_two_fragment);
        initView();
        intiData();
    }

    private void initView() {
        View titlebar = findViewById(R.id.common_title);
        ImageView titleBackIv = (ImageView) findViewById(R.id.title_left_iv);
        title = (TextView) findViewById(R.id.title_text);
        //通用标题banner设置
        titlebar.setBackgroundColor(theme.color);
        if (theme.themeid == 0) {
            titleBackIv.setImageResource(R.drawable.back_gray);
            title.setTextColor(Color.parseColor("#8a8a8a"));
        } else {
            titleBackIv.setImageResource(R.drawable.back_white);
            title.setTextColor(Color.WHITE);
        }
        titleBackIv.setOnClickListener(this);

        RadioButton left_tab = (RadioButton) findViewById(R.id.left_tab);
        RadioButton right_tab = (RadioButton) findViewById(R.id.right_tab);
        left_tab.setText("周榜");
        right_tab.setText("总榜");
        // The tab is checked before the change listener is attached, so this first check sends no
        // callback to the listener while mViewpager is still unassigned.
        left_tab.setChecked(true);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Tab ids map to pages 0 and 1, the same order in which intiData adds the week and
                // total fragments.
                switch (checkedId) {
                    case R.id.left_tab:
                        mViewpager.setCurrentItem(0);
                        break;
                    case R.id.right_tab:
                        mViewpager.setCurrentItem(1);
                        break;
                }
            }
        });

        mViewpager = (ViewPager) findViewById(R.id.viewpager);
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The two listeners do not loop forever, because RadioGroup.check returns early
                // when the id is already checked.
                switch (position) {
                    case 0:
                        radioGroup.check(R.id.left_tab);
                        break;

                    case 1:
                        radioGroup.check(R.id.right_tab);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setmTitleBar((ViewGroup) titlebar);
    }

    private void intiData() {
        // Defaults to 1. Values 1 to 4 choose the title, and any other value leaves the title text
        // as the layout sets it.
        int from = getIntent().getIntExtra("from", 1);
        switch (from) {
            case 1:
                title.setText("土豪榜");
                break;
            case 2:
                title.setText("活跃榜");
                break;
            case 3:
                title.setText("人气榜");
                break;
            case 4:
                title.setText("圈子活跃榜");
                break;
        }

        fragments=new ArrayList<Fragment>();
        FragmentTuhao FgWeek=new FragmentTuhao();
        FragmentTuhaoTotal FgTotal=new FragmentTuhaoTotal();

        fragments.add(FgWeek);
        fragments.add(FgTotal);

        // The week fragment receives both the caller's "from" value and WEEK_TYPE.
        Bundle bundleWeek = new Bundle();
        bundleWeek.putInt("from", from);
        bundleWeek.putInt("type",WEEK_TYPE);
        FgWeek.setArguments(bundleWeek);

        // The adapter is set only after both fragments are in the list, because getCount reads its
        // size.
        mViewpager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Hands out the fragment instances built in intiData by position, so the fragments list must
     * not change after the adapter is set.
     */
    private class FragmentAdapter extends FragmentPagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.title_left_iv:
                finish();
                break;
            default:
                break;
        }
    }

}
