/*
 * Shows a swipeable intro of four full-screen images. On the last page it reveals buttons to enter
 * the main screen or to log in, and both buttons finish this activity. initView must run before
 * initData: views and listeners exist first, then initData fills the image list and sets the
 * adapter that the pager and the page listener read. In night mode, the window brightness is
 * lowered to 20 before anything is shown.
 */
package com.dortetix.xiangread;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortetix.xiangread.newread.view.NewReadSettings;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.lib.basicframwork.utils.BrightnessManager;
import com.lib.basicframwork.utils.ClipboardUtil;
import com.lib.basicframwork.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity {
    private Context mContext;
    private List<Integer> images;
    private LinearLayout btns;
    private TextView visit;
    private ViewPager mViewPager;
    private TextView login;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtils.translucentStatuBar(this);
        setContentView(R.layout.activity_guide);
        mContext=this;
        // Only night mode changes the brightness; otherwise the window keeps its default.
        boolean isNight= NewReadSettings.isNightMode();
        if(isNight){
            BrightnessManager.setWindowBrightness(this,20);
        }
        initView();
        initData();
    }

    private void initData() {
        images = new ArrayList<>();
        images.add(R.drawable.guide1);
        images.add(R.drawable.guide2);
        images.add(R.drawable.guide3);
        images.add(R.drawable.guide4);
        GuidePagerAdapter adapter = new GuidePagerAdapter();
        mViewPager.setAdapter(adapter);
        // If the clipboard text starts with this app scheme prefix, the login button is hidden and
        // only the enter button stays.
        if(ClipboardUtil.startsWith(mContext,"Xiang5App://")){
            login.setVisibility(View.GONE);
        }
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager_guide);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With four images, only position 3 shows the buttons; moving back to an earlier
                // page hides them again.
                if(position==images.size()-1){
                    btns.setVisibility(View.VISIBLE);

                }else{
                    btns.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        btns=findViewById(R.id.btns);
        visit=findViewById(R.id.btn_visit);
        visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        login=findViewById(R.id.btn_login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, UserLoginActivity.class);
                // Tells the login screen it was opened from the first-run guide.
                intent.putExtra("isFirst",true);
                startActivity(intent);
                finish();
            }
        });

    }

    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Page count follows the image list, so adding a drawable to initData adds a page.
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (View) object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new ImageView is made per page and shown as its background, so the image stretches
            // to fill the page.
            ImageView view=new ImageView(mContext);
            view.setBackgroundResource(images.get(position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view here pairs with addView in instantiateItem; without it the pager
            // would keep pages that are out of range.
            container.removeView((View) object);
        }
    }


}
