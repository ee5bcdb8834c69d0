/*
 * Hosts two FragmentEssay pages in a ViewPager under a themed title bar: the first page gets type
 * 0, the second type 1. A two-tab radio group and the pager mirror each other, so checking a tab
 * moves the pager and selecting a page checks the matching tab. onCreate sets the layout, then
 * initView wires the views and listeners, then intiData builds the fragments and sets the pager
 * adapter.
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

public class EssayActivity extends BaseFragmentActivity implements View.OnClickListener {
    //私有子类
    private class FragmentAdapter extends FragmentPagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override public Fragment getItem(int position) {
            return fragments.get(position);
        }
        @Override public int getCount() {
            return fragments.size();
        }
    }

    private RadioGroup radioGroup;
    private ViewPager mViewpager;
    /**
     * Page indexes: RECOMMEND is the left tab's page and ESSAY the right tab's.
     */
    private final int RECOMMEND=0,ESSAY=1;
    private ImageView back;
    private ArrayList<Fragment> fragments;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_has_two_fragment);
        initView();
        intiData();
    }

    private void initView() {
        View titleBar = findViewById(R.id.common_title);
        back = (ImageView) findViewById(R.id.title_left_iv);
        TextView title = (TextView) findViewById(R.id.title_text);

        // Theme 0 gets a gray back icon and title; other themes get white ones on the theme color.
        titleBar.setBackgroundColor(theme.color);
        if (theme.themeid==0){
            back.setImageResource(R.drawable.back_gray);
            title.setTextColor(Color.parseColor("#8a8a8a"));
        }else{
            back.setImageResource(R.drawable.back_white);
            title.setTextColor(0xffffffff);
        }
        back.setOnClickListener(this);
        title.setText("文章");

        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        RadioButton rb_left = (RadioButton) findViewById(R.id.left_tab);
        // The left tab is checked before the change listener is attached, so the listener never
        // reaches mViewpager while that field is still null.
        rb_left.setChecked(true);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch(checkedId){
                    case R.id.left_tab:
                        mViewpager.setCurrentItem(RECOMMEND);
                        break;
                    case R.id.right_tab:
                        mViewpager.setCurrentItem(ESSAY);
                        break;
                }
            }
        });

        mViewpager = (ViewPager) findViewById(R.id.viewpager);
        // Swipes check the matching tab, keeping the radio group in step with the pager.
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch(position){
                    case RECOMMEND:
                        radioGroup.check(R.id.left_tab);
                        break;
                    case ESSAY:
                        radioGroup.check(R.id.right_tab);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setmTitleBar((ViewGroup) titleBar);
    }

    private void intiData() {
        fragments =new ArrayList<>();
        FragmentEssay frag1=new FragmentEssay();
        FragmentEssay frag2=new FragmentEssay();

        Bundle bundle1=new Bundle();
        // FragmentEssay.initData reads "type" from these arguments.
        bundle1.putInt("type",0);
        frag1.setArguments(bundle1);
        Bundle bundle2=new Bundle();
        bundle2.putInt("type",1);
        frag2.setArguments(bundle2);

        fragments.add(frag1);
        fragments.add(frag2);
        mViewpager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the back icon triggers an action here.
        switch(v.getId()){
            case R.id.title_left_iv:
                finish();
                break;
        }
    }
}
