/*
 * Builds the choose tab: a banner carousel, four entry tiles, and a two-page pager of topics and
 * book comments under a radio-group indicator, all inside one scroll view. On first becoming
 * visible, initData creates the pages and requestBanner loads the banners, and the scroll view is
 * shown only on success. A scroll listener pins the indicator once it reaches the status bar
 * height. While it is pinned, the scroll view is locked, the activity's main tabs are hidden and
 * the parent fragment's top tab is shown; scrolling back or onBackPress undoes this. The radio
 * group, the pager and the parent's top tab are kept on the same page through onCheckedChanged,
 * onPageSelected and topTabCheck.
 */
package com.dortetix.xiangread.xiangguo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.CommonWebActivity;
import com.dortetix.xiangread.MainActivity;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseLazyFragment;
import com.dortetix.xiangread.circle.HotCircleActivity;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.view.MagnetTextView;
import com.dortetix.xiangread.view.RollBannerView;
import com.dortetix.xiangread.xiangguo.entity.ChooseBannerData;
import com.dortetix.xiangread.xiangguo.util.CountryJson;
import com.lib.basicframwork.pulltorefresh.ObserverScrollView;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 鲜果——精选界面
 */
public class ChooseFragment extends BaseLazyFragment implements ViewPager.OnPageChangeListener,
        RadioGroup.OnCheckedChangeListener,View.OnClickListener{
    private ImageView load;
    private LinearLayout netError;
    private ObserverScrollView scrollview;
    private RollBannerView rollView;
    private List<ChooseBannerData> banners;
    private RadioGroup chooseIndicate;
    private FrameLayout indicateLayout;
    private ViewPager viewpager;
    private BaseLazyFragment [] fragments;
    /**
     * Both parent references are fetched from getActivity and getParentFragment on first use; the
     * casts require this fragment to live in MainActivity under FragmentXianGuo.
     */
    private MainActivity parentActivity;
    private FragmentXianGuo parentFragment;
    /**
     * Reused buffer that getLocationOnScreen fills with the indicator's x and y on screen.
     */
    private int [] location = new int[2];
    /**
     * Status bar height in pixels: the screen y at which the indicator counts as pinned.
     */
    private int distanceY;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView();
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        initData();
    }

    public View initView(){
        distanceY = SystemUtils.getStatusHeight(mContext);
        View root = LayoutInflater.from(mContext).inflate(R.layout.fragment_choose,null);
        load = root.findViewById(R.id.load);
        netError = root.findViewById(R.id.net_error);
        scrollview = root.findViewById(R.id.scrollview);
        rollView = root.findViewById(R.id.rollbanner);
        MagnetTextView chooseList = root.findViewById(R.id.choose_list);
        chooseList.setOnClickListener(this);
        MagnetTextView starAuthor = root.findViewById(R.id.choose_star_author);
        starAuthor.setOnClickListener(this);
        MagnetTextView hotCircle = root.findViewById(R.id.choose_hot_circle);
        hotCircle.setOnClickListener(this);
        MagnetTextView chooseEssay = root.findViewById(R.id.choose_article);
        chooseEssay.setOnClickListener(this);
        chooseIndicate = root.findViewById(R.id.choose_indicate);
        indicateLayout = root.findViewById(R.id.indicate_layout);
        viewpager = root.findViewById(R.id.viewpager);

        scrollview.addScrollChangedListener(new ObserverScrollView.ScrollChangedListener() {
            @Override
            public void onScroll(int x, int y, int oldX, int oldY) {
                indicateLayout.getLocationOnScreen(location);
                // The indicator is pinned when its top edge is at or above the status bar's
                // bottom. Example: distanceY 60 and the indicator at y 40 give scrollBy(0, -20),
                // which puts it back at 60.
                if (location[1] <= distanceY){
                    // A drag or a fling may have passed the pin point: back to it, so the lists
                    // start where the title bar ends.
                    scrollview.scrollBy(0, location[1] - distanceY);
                    // needBackPress later reads this locked state to tell that the indicator is
                    // pinned.
                    scrollview.setScrollable(false);
                    if (parentActivity == null){
                        parentActivity = (MainActivity) getActivity();
                    }
                    parentActivity.setMainTabVisibility(View.GONE);
                    if (parentFragment == null){
                        parentFragment = (FragmentXianGuo) getParentFragment();
                    }
                    parentFragment.setTopTabVisibility(true);
                    // The parent is passed false here and true when unpinned; the indicator's own
                    // listener is likewise removed here and restored in the else branch and in
                    // onBackPress.
                    parentFragment.setOnCheckedChangeListener(false);

                    chooseIndicate.setOnCheckedChangeListener(null);
                }else {
                    // This branch runs on every scroll event while the indicator is below the pin
                    // point, so these calls repeat on each event.
                    scrollview.setScrollable(true);
                    if (parentActivity == null){
                        parentActivity = (MainActivity) getActivity();
                    }
                    parentActivity.setMainTabVisibility(View.VISIBLE);
                    if (parentFragment == null){
                        parentFragment = (FragmentXianGuo) getParentFragment();
                    }
                    parentFragment.setTopTabVisibility(false);
                    parentFragment.setOnCheckedChangeListener(true);

                    chooseIndicate.setOnCheckedChangeListener(ChooseFragment.this);
                }
            }
        });
        chooseIndicate.setOnCheckedChangeListener(this);
        viewpager.addOnPageChangeListener(this);
        return root;
    }

    public void initData(){
        fragments = new BaseLazyFragment[2];
        fragments[0] = new ChooseTopicFragment();
        fragments[1] = new ChooseCommentFragment();
        // With two pages the limit is 1, so both pages stay created while either one is shown.
        viewpager.setOffscreenPageLimit(fragments.length - 1);
        // The child fragment manager is used because the pages are nested inside this fragment.
        viewpager.setAdapter(new ChoosePageAdapter(getChildFragmentManager()));
        SystemUtils.startLoadAnim(load);
        scrollview.setVisibility(View.GONE);
        banners = new ArrayList<>();
        requestBanner();
    }

    private void requestBanner() {
        RequestInterface.getXianguoRecommend(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The animation stops before the code is checked, so it ends on success, on a
                    // server error code and on a parse error alike.
                    SystemUtils.stopLoadAnim(load);
                    String code = CommonJsonUtil.getString(response, "ServerNo");
                    if (code.equals("SN000")){
                        JSONObject data = CommonJsonUtil.getJSONObject(response,"ResultData");
                        JSONArray array = CommonJsonUtil.getJSONArray(data, "data");
                        for (int i = 0 ; i < array.length() ; i ++){
                            // Each array element becomes one banner appended to banners; retry
                            // clears the list before asking again.
                            banners.add(CountryJson.getChooseBannerData(array.getJSONObject(i)));
                        }
                        rollView.setData(banners);
                        scrollview.setVisibility(View.VISIBLE);

                        // This runs on every layout pass. It sets the pager height to the scroll
                        // view's visible height under the pinned indicator, so a page fills the
                        // screen once the indicator is pinned; only a changed height asks for a new layout.
                        scrollview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Example: a scroll view 1800 tall, a status bar of 60 and an
                                // indicator 120 tall give a pager height of 1620.
                                int height = scrollview.getHeight() - distanceY - indicateLayout.getHeight();
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewpager.getLayoutParams();
                                // setLayoutParams triggers another layout pass, which calls this
                                // listener again; returning on an equal height stops that from
                                // repeating.
                                if (params.height == height) return;
                                params.height = height;
                                viewpager.setLayoutParams(params);
                            }
                        });
                    }else {
                        NetUtil.getErrorMassage(mContext,code);
                        showNetError();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showNetError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SystemUtils.stopLoadAnim(load);
                showNetError();
            }
        });
    }


    /**
     * The retry button lives inside netError; it is made visible and given its listener each time
     * an error is shown.
     */
    private void showNetError() {
        netError.setVisibility(View.VISIBLE);
        View retry = netError.findViewById(R.id.retry);
        retry.setVisibility(View.VISIBLE);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry re-requests only the banner. The loading animation restarts and the error
                // view hides first; banners a failed reply left half read are dropped.
                SystemUtils.startLoadAnim(load);
                netError.setVisibility(View.GONE);
                banners.clear();
                requestBanner();
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Checking a button here can call onCheckedChanged, which then asks the pager for the page
        // it already shows.
        switch (position){
            case PAGE_TOPIC:
                chooseIndicate.check(R.id.rb_topic);
                break;
            case PAGE_COMMENT:
                chooseIndicate.check(R.id.rb_book_comment);
                break;
        }
        if (parentFragment == null){
            parentFragment = (FragmentXianGuo) getParentFragment();
        }
        // Keeps the parent's top tab on the same page as the pager.
        parentFragment.topTabCheck(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId){
            case R.id.rb_topic:
                // PAGE_TOPIC and PAGE_COMMENT are the indexes of the fragments array built in
                // initData.
                viewpager.setCurrentItem(PAGE_TOPIC);
                break;
            case R.id.rb_book_comment:
                viewpager.setCurrentItem(PAGE_COMMENT);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.choose_list:
                // The ranking list needs a logged-in user; otherwise the login screen opens
                // instead, and the analytics event is sent only on the logged-in path.
                if (!X5Read.getClientUser().isLogin()){
                    intent.setClass(mContext, UserLoginActivity.class);
                }else {
                    MobclickAgent.onEvent(mContext,"xg_toplist");
                    intent.setClass(mContext, RankingListActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.choose_star_author:
                intent.setClass(mContext,CommonWebActivity.class);
                // The star-author page is a web page whose URL NetUtil builds from the
                // sc/star-index path and its parameter map, and CommonWebActivity receives it as
                // the url extra.
                Map<String, String> params = NetUtil.getWebParamMap("sc/star-index","");
                String url = NetUtil.getWebUrl("http://sc.example/","sc/star-index",params);
                intent.putExtra("url",url);
                startActivity(intent);
                break;
            case R.id.choose_hot_circle:
                MobclickAgent.onEvent(mContext,"xg_hotgroup");
                intent.setClass(mContext,HotCircleActivity.class);
                startActivity(intent);
                break;
            case R.id.choose_article:
                // Unlike the ranking list, this event is sent before the login check, so it is
                // counted even when the login screen opens.
                MobclickAgent.onEvent(mContext,"xg_article");
                if (!X5Read.getClientUser().isLogin()){
                    intent.setClass(mContext, UserLoginActivity.class);
                }else {
                    intent.setClass(mContext,EssayActivity.class);
                }
                startActivity(intent);
                break;
        }
    }

    public boolean needBackPress(){
        // True while the outer scroll view is locked, meaning the indicator is pinned, so a back
        // press should unpin it rather than leave.
        return scrollview != null && !scrollview.getScrollable();
    }

    /**
     * Unpins the indicator by restoring the same states as the else branch of the scroll listener.
     * It also scrolls to the top and returns both lists to their first row. With no scroll view it
     * finishes the activity instead.
     */
    public void onBackPress(){
        if (scrollview != null){
            scrollview.setScrollable(true);
            scrollview.smoothScrollTo(0, 0);
            ((ChooseTopicFragment)fragments[PAGE_TOPIC]).scrollToFirst();
            ((ChooseCommentFragment) fragments[PAGE_COMMENT]).scrollToFirst();
            if (parentActivity == null){
                parentActivity = (MainActivity) getActivity();
            }
            parentActivity.setMainTabVisibility(View.VISIBLE);
            if (parentFragment == null){
                parentFragment = (FragmentXianGuo) getParentFragment();
            }
            parentFragment.setTopTabVisibility(false);
            parentFragment.setOnCheckedChangeListener(true);
            chooseIndicate.setOnCheckedChangeListener(this);
        }else {
            if (parentActivity == null){
                parentActivity = (MainActivity) getActivity();
            }
            parentActivity.finish();
        }
    }

    /**
     * Lets callers switch the pager; when the page changes, onPageSelected brings the radio group
     * and the parent's top tab along.
     */
    public void setCurrentItem(int position){
        viewpager.setCurrentItem(position);
    }

    /**
     * Serves the pages from the fragments array, whose length is the page count.
     */
    private class ChoosePageAdapter extends FragmentPagerAdapter{

        public ChoosePageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // After a restore, the manager can return an existing fragment instead of the one from
            // getItem; storing it keeps fragments pointing at the attached instances that
            // onBackPress casts and calls.
            fragments[position] = (BaseLazyFragment) item;
            return item;
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

    }

    /**
     * Page positions, matching the order of the fragments array.
     */
    private final static int PAGE_TOPIC = 0;
    private final static int PAGE_COMMENT = 1;

}
