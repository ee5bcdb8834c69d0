/*
 * Full-screen, swipeable viewer for a list of SizeImage objects passed under the "datas" extra,
 * opening at the "position" extra. Each page is a BrowserPage built from one image URL. A guide
 * text shows "n / total" and is updated whenever a page is selected. The save button stores the
 * image on the current page through CommonUtil.savePic2Disk. setListener uses the viewpager set up
 * in initData, so it has to run after it.
 */
package com.dortetix.xiangread.circle;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.circle.view.BrowserPage;
import com.lib.basicframwork.SizeImage;
import com.lib.basicframwork.utils.CommonUtil;

import java.util.List;

public class PictureBrowserActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewpager;
    private List<SizeImage> urls;
    private int position;
    private TextView guide;

    @Override
    public void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_picture_browser;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // The intent must carry the list under "datas", since its size is read a few lines below.
        urls = (List<SizeImage>) intent.getSerializableExtra("datas");
        position = intent.getIntExtra("position", 0);
        guide = (TextView) findViewById(R.id.position_guide);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // Positions are 0-based but shown 1-based: position 2 of 5 images shows "3 / 5".
        guide.setText((position + 1) + " / " + urls.size());
        viewpager.setAdapter(new BrowerPagerAdaptr());
        viewpager.setCurrentItem(position);
    }

    @Override
    public void setListener() {
        findViewById(R.id.save_photo).setOnClickListener(this);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the guide in step with swipes using the same 1-based format.
                guide.setText((position + 1) + " / " + urls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private class BrowerPagerAdaptr extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each position gets a new BrowserPage; its contentView is both added to the container
            // and returned as the page key.
            BrowserPage browserPage = new BrowserPage(PictureBrowserActivity.this, urls.get(position).getUrl());
            browserPage.initView();
            container.addView(browserPage.contentView);
            return browserPage.contentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the page's view, so removing it detaches that page.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by identity because instantiateItem returns the view itself.
            return view == object;
        }
    }

    @Override
    public void onClick(View v) {
        // Saves the URL of the page now shown, not the page the viewer opened on.
        CommonUtil.savePic2Disk(mContext, urls.get(viewpager.getCurrentItem()).getUrl());
    }
}
