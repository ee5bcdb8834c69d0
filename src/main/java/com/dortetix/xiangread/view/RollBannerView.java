/*
 * Displays banner images in a pager that loops endlessly and advances on its own, with one dot per
 * banner marking the current one. setData() either clears everything or calls fillView(), which
 * builds the dots, installs the adapter at a large middle page and starts the timer. A main-looper
 * handler moves one page every 3 seconds and reposts itself. Dragging cancels the pending tick,
 * and returning to idle schedules a new one. Pages map to banners by position modulo the list
 * size, and tapping a banner opens a screen chosen by its advertise_type.
 */
package com.dortetix.xiangread.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dortetix.xiangread.CommonWebActivity;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.bookdetail.BookDetailActivity;
import com.dortetix.xiangread.circle.CircleDetailActivity;
import com.dortetix.xiangread.circle.TopicDetailActivity;
import com.dortetix.xiangread.pay.PayWebActivity;
import com.dortetix.xiangread.xiangguo.entity.ChooseBannerData;
import com.bumptech.glide.Glide;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.volleynet.NetUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class RollBannerView extends RelativeLayout {

    /**
     * The adapter, the dot updater and the timer all read this list by position % size.
     */
    private List<ChooseBannerData> datas;
    private ViewPager viewpager;
    private RollBannerPagerAdapter mPagerAdapter;
    private LinearLayout points;

    public RollBannerView(Context context) {
        this(context, null);
    }

    public RollBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_roll_banner, this, true);

        viewpager = (ViewPager) findViewById(R.id.rollview);
        points = (LinearLayout) findViewById(R.id.points);

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions are huge, so the dot index is the position modulo the banner
                // count. For example, position 1073741821 with 5 banners selects dot 1.
                int selectPos = position % datas.size();

                //切换轮播点
                for (int i = 0; i < points.getChildCount(); i++) {
                    ImageView childAt = (ImageView) points.getChildAt(i);
                    if (i == selectPos) {
                        childAt.setBackgroundResource(R.drawable.select);
                    } else {
                        childAt.setBackgroundResource(R.drawable.no_select);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING: //拖动
                        // Holding the timer while the user drags keeps an automatic page change
                        // from cutting into the gesture.
                        handler.removeMessages(0);
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING: //滑动的过程中
                        break;
                    case ViewPager.SCROLL_STATE_IDLE: //闲置状态
                        //空闲的情况下，重新发送延时消息

                        handler.removeMessages(0);
                        // Any older tick was removed just above, so this leaves a single fresh 3
                        // second tick after each settle.
                        handler.sendEmptyMessageDelayed(0, 3000);
                        break;
                }
            }
        });
    }

    public void setData(List<ChooseBannerData> datas) {
        this.datas = datas;
        // Null or empty input detaches the adapter, clears the dots and cancels the timer, so no
        // page or tick indexes an empty list.
        if (this.datas == null || this.datas.isEmpty()) {
            viewpager.setAdapter(null);
            points.removeAllViews();
            handler.removeMessages(0);
            return;
        }
        fillView();
    }

    private void fillView() {
        // Dots from an earlier setData() are removed, so the dot count matches the new list.
        if (points.getChildCount() != 0) {
            points.removeAllViews();
        }

        //设置轮播点位
        for (int i = 0; i < datas.size(); i++) {
            ImageView view = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i == 0) {
                view.setBackgroundResource(R.drawable.select);
            } else {
                view.setBackgroundResource(R.drawable.no_select);
                // Every dot after the first gets a 10 dp gap on its left.
                layoutParams.leftMargin = SystemUtils.dp2px(getContext(), 10);
            }
            points.addView(view, layoutParams);
        }

        mPagerAdapter = new RollBannerPagerAdapter();
        viewpager.setAdapter(mPagerAdapter);
        // Starting mid-range leaves room to swipe both ways. Subtracting the remainder lands on a
        // multiple of the count, so banner 0 shows first: 1073741823 with 5 banners gives
        // 1073741820.
        int startPoint = Integer.MAX_VALUE / 2;
        viewpager.setCurrentItem(startPoint - (startPoint % datas.size()), false);

        handler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * The handler is bound to the main looper, so the pager is changed on the UI thread. Every
     * handled tick schedules the next one.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            int item = viewpager.getCurrentItem();
            // A current page equal to the last list index resets to page 0. Any other page moves
            // one forward with a smooth scroll.
            if (item == datas.size() - 1) {
                viewpager.setCurrentItem(0);
            } else {
                viewpager.setCurrentItem(item + 1);
            }

            handler.sendEmptyMessageDelayed(0, 3000);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the pending tick once the view leaves the window, so the handler stops touching
        // the pager.
        handler.removeMessages(0);
    }

    private class RollBannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A single banner gets one page and cannot be swiped around. Otherwise the count is
            // effectively unbounded, which lets the pages loop.
            return datas.size() == 1 ? 1 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.FIT_XY);

            // Each page builds its own ImageView and wraps the position onto the list.
            final int index = position % datas.size();
            final ChooseBannerData data = datas.get(index);

            Glide.with(getContext())
                    .load(data.cover)
                    .placeholder(R.drawable.default_roll_image)
                    .into(view);

            //进入banner详情页
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The analytics event fires on every tap, including types that open nothing.
                    MobclickAgent.onEvent(getContext(), "xg_banner");
                    Intent intent = new Intent();
                    if (data.advertise_type == 9) {//进入圈子
                        intent.setClass(getContext(), CircleDetailActivity.class);
                        intent.putExtra("gid", data.groupid);
                    } else if (data.advertise_type == 8) {//进入帖子
                        intent.setClass(getContext(), TopicDetailActivity.class);
                        intent.putExtra("sort", 1);
                        intent.putExtra("gid", data.groupid);
                        intent.putExtra("tid", data.topicid);
                    } else if (data.advertise_type == 5) {
                        // Type 5 goes to the payment page only for a logged-in user on a recharge
                        // banner. Otherwise it opens the banner URL, built with its query
                        // parameters, in the general web page.
                        if (X5Read.getClientUser().isLogin() && data.recharge == 1) { //充值
                            intent.setClass(getContext(), PayWebActivity.class);
                        } else {
                            intent.setClass(getContext(), CommonWebActivity.class);
                            String url = NetUtil.getWebUrl("http://web.example/", data.url, NetUtil.getWebParamMap(data.url, ""));
                            intent.putExtra("url", url);
                        }
                    } else if (data.advertise_type == 4) {//进入书籍详情页
                        intent.setClass(getContext(), BookDetailActivity.class);
                        intent.putExtra("articleid", data.articleId);
                        intent.putExtra("type", 26);
                    } else {
                        //do nothing
                        return;
                    }
                    // This is reached only when a branch above has set a target class.
                    getContext().startActivity(intent);
                }
            });

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are not cached; the pager's removal simply drops the view.
            container.removeView((View) object);
        }
    }
}
